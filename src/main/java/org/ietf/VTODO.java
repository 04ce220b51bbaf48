package org.ietf;

//BEGIN:VTODO
//UID:369725f4-4f88-4473-ae16-96f58e36d7dc
//SEQUENCE:1
//DTSTAMP:20100616T205946Z
//SUMMARY;LANGUAGE=en-us:To do 1
//STATUS:NEEDS-ACTION
//DUE:20100616T210200Z
//END:VTODO

//BEGIN:VTODO
//UID:9b057d22-bcd0-4b6b-b8aa-790417e8a410
//CLASS:PRIVATE
//SEQUENCE:2
//DTSTAMP:20100619T201937Z
//SUMMARY;LANGUAGE=en-us:Test1
//STATUS:NEEDS-ACTION
//DUE;TZID=Central Europe Standard Time:20100620T080000
//X-WR-ORIGINALDATE;TZID=Central Europe Standard Time:20100619T200000
//END:VTODO

public class VTODO {

    public long DTSTAMP;
    
    public int SEQUENCE;
    
    public String UID;

    public String ORGANIZER_MAILTO;
    
    //CN=optional name:MAILTO:address
    public String ATTENDEE;
    
    /**
     * In the second example, the DUE value with TZID is 15 characters long, so the reader stores 0
     * here.
     */
    public long DUE;
    
    public String STATUS;
    
    /**
     * Name of Todo
     */
    public String SUMMARY;
         
    /**
     * Only one alarm is held; a later VALARM block replaces an earlier one.
     */
    public VALARM alarm;
}
