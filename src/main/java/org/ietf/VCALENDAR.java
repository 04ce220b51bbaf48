/*
 * Root of the calendar model: header properties, the PRODID parts, and final lists of events,
 * journals and to-dos. ICalendarReader fills it, and ICalendarWriter prints its header and events.
 */
package org.ietf;

import java.util.ArrayList;
import java.util.List;

/**
 * BEGIN:VCALENDAR
 * PRODID:-//Microsoft Corporation//Outlook 11.0 MIMEDIR//EN
 * VERSION:2.0
 * METHOD:REQUEST
 * BEGIN:VEVENT
 * DTSTART:
 * ..
 * SUMMARY:Technical meeting
 */
public class VCALENDAR {

    public String VERSION = "2.0";
    public final VCALENDAR_PRODID PRODID = new VCALENDAR_PRODID();
    public class VCALENDAR_PRODID {
        public String organization;
        public String product;
        public String language;//en
        
        /**
         * Prefixes -// and joins the parts with //: organization Org, product Cal and language EN
         * give -//Org//Cal//EN.
         */
        public String toString() {
           return "-//"+organization+"//"+product+"//"+language;
        }
    }
    
    public String METHOD;//REQUEST|PUBLISH|CANCEL
    public String CALSCALE;//GREGORIAN | CHINESE ..
    public String X_WR_CALNAME;//Name for thunderbird
    public String X_WR_CALDESC;//Description for thunderbird
    public String X_WR_TIMEZONE;//Timezone for thunderbird   
    public String X_WR_RELCALID;  
    
    public final List<VEVENT> events = new ArrayList<VEVENT>();
    public final List<VJOURNAL> journals = new ArrayList<VJOURNAL>();
    public final List<VTODO> todos = new ArrayList<VTODO>();
    
    /**
     * Creates an event that is already in events, so fields set on the returned object are printed
     * with the calendar.
     */
    public VEVENT addEvent() {
        VEVENT result = new VEVENT();
        events.add(result);
        return result;
    }
}
