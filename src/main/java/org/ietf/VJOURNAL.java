/*
 * Fields of one journal entry, as parseVJOURNAL fills them.
 */
package org.ietf;

public class VJOURNAL {
           
   public long DTSTAMP;
       
   public String UID;
 
   public String ORGANIZER_MAILTO;
 
   public String STATUS;
   
   public String CLASS;   
   public String CATEGORIES;   
   public String DESCRIPTION;
}
