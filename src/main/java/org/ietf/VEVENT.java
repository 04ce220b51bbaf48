/*
 * Data for one event. Times are milliseconds since the epoch, as ICalendarReader's valueAsDate
 * returns them and formatDateTime prints them. Attendees and categories are final lists to add to.
 */
package org.ietf;

import java.util.ArrayList;
import java.util.List;

/**
 * BEGIN:VEVENT
 *
 * BEGIN:VALARM
 *      ACTION:DISPLAY
 *      DESCRIPTION:PINGME
 *      TRIGGER:-PT10M
 * END:VALARM
 *
 */
public class VEVENT {

    public long DTSTART;//YYYYMMDDTHHMMSSZ
    public long DTEND;
    public String ORGANIZER_MAILTO;
    public String LOCATION;
    public String URL;    

    
    public int SEQUENCE;
    public String STATUS;//CONFIRMED|CANCELLED
    
    public final List<ATTENDEE> attendees = new ArrayList<ATTENDEE>();
    

    public String UID;

    public long DTSTAMP;
    
    public long CREATED;
    public long LAST_MODIFIED;

    public String SUMMARY;
    /**
     * Printed as one CATEGORIES line joined with ','.
     */
    public final List<String> CATEGORIES = new ArrayList<String>();
    public String DESCRIPTION;
    
    /**
     * Valid value: 1 to 9 
     * 1:very high
     * 5:medium
     * 9:low
     * 0 = priority undefined
     */
    public String PRIORITY;
    
    public String TRANSP;//OPAQUE|TRANSPARENT    
        
    /**
     * GEO:37.386013;-122.082932 
     */
    public final double[] GEO = new double[2];
    
    /**
     * CLASS:PUBLIC|PRIVATE|CONFIDENTIAL    
     */
    public String CLASS;

    /**
     * A single alarm; the reader keeps the last VALARM of the event.
     */
    public VALARM alarm;

}
