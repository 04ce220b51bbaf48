/*
 * Writes a VCALENDAR as iCalendar text: BEGIN/END lines around VERSION, PRODID, METHOD and one
 * VEVENT block per event. Each line goes through IETFFormatter's println, which omits null values.
 */
package org.ietf;

import java.io.PrintWriter;

public class ICalendarWriter extends IETFFormatter {
        
    public ICalendarWriter(PrintWriter out) {
        super(out);
    }

    public void print(VCALENDAR cal) {
        printBegin("VCALENDAR");
        {
            println("VERSION", cal.VERSION);
            println("PRODID", cal.PRODID.toString());
            println("METHOD", cal.METHOD);
            
            for(VEVENT event : cal.events) {
                print(event);
            }
        }
        printEnd("VCALENDAR");
    }
    
    public void print(VEVENT event) {
        printBegin("VEVENT");
        {
           // Times are always written, in UTC; an unset 0 gives 19700101T000000Z.
           println("DTSTART", formatDateTime(event.DTSTART));
           println("DTEND", formatDateTime(event.DTEND));
           println("UID", event.UID);
           println("DTSTAMP", formatDateTime(event.DTSTAMP));
           println("SUMMARY", escapeText(event.SUMMARY));
           println("DESCRIPTION", escapeText(event.DESCRIPTION));
           println("LOCATION", escapeText(event.LOCATION));
           println("TRANSP", event.TRANSP);
           println("URL", event.URL);
           
           
           // GEO is written only when the first coordinate is non-zero, so the default {0, 0}
           // gives no line.
           if(event.GEO[0] != 0d) {
               println("GEO", event.GEO[0] + ";" + event.GEO[1]);
           }
           
           // Categories are joined with ','; an empty list writes no line.
           println("CATEGORIES", event.CATEGORIES, ',');
        }
        printEnd("VEVENT");
    }
}
