/*
 * One attendee's name, role and RSVP, each kept as text.
 */
package org.ietf;

public class ATTENDEE {
    public String CN;    
    public String ROLE;    
    public String RSVP;
}
