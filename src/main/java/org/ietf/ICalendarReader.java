/*
 * Reads an iCalendar text file into a VCALENDAR tree by recursive descent over its lines.
 * parseLine turns each line into a CalNameValue that holds the property name, its ';' parameters,
 * the unescaped value and a kind: begin, end, data, or unknown when the line has no ':'. Each
 * parseX method loops over lines, sets fields on data lines, hands a nested BEGIN to
 * parseBeginObject and returns at the first END it reads, so each END closes the innermost open
 * block whatever name it carries. All methods read from one shared BufferedReader, whose position
 * is the whole parse state, and all dates go through one shared SimpleDateFormat.
 */
package org.ietf;

import com.ixnovia.io.StringTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.ArrayList;

/**
 * Calendar importer.
 * <BR/>BEGIN:VCALENDAR
 *          : 
 *          : 
 *     BEGIN:VEVENT
 *          : 
 *          : 
 *     END:VEVENT
 *     BEGIN:VTODO
 *          : 
 *          : 
 *     END:VTODO
 *     BEGIN:VJOURNAL
 *          : 
 *          : 
 *     END:VJOURNAL
 *     BEGIN:VFREEBUSY
 *          : 
 *          : 
 *     END:VFREEBUSY
 */
public class ICalendarReader {    

    /**
     * Parses the whole file; the reader is closed in finally both on success and when any parse
     * step throws, and such an exception reaches the caller.
     */
    public VCALENDAR readAll(File f) throws Exception {

        // FileReader decodes the file with the platform's default charset.
        BufferedReader in =new BufferedReader(new FileReader(f));
        
        try {
            VCALENDAR result = new VCALENDAR();
            
            // Only a file whose first line is BEGIN:VCALENDAR is parsed; otherwise the new
            // VCALENDAR comes back with its defaults, VERSION 2.0 and empty lists.
            CalNameValue nv = parseLine(in.readLine());
            if(nv.isBeginObject("VCALENDAR")) {                
                parseVCALENDAR(result, in);                
            }
            return result;
        }
        finally {
            in.close();
        }
    }

    /**
     * Runs after BEGIN:VCALENDAR has been read and returns at the next END line at this level;
     * nested blocks consume their own END lines inside parseBeginObject, so they never end this
     * loop.
     */
    private void parseVCALENDAR(VCALENDAR result, BufferedReader in) throws Exception {
        
        // Loops while the reader reports input ready; a line that parseLine marks unknown matches
        // no case and is passed over.
        while(in.ready()) {
            CalNameValue nv = parseLine(in.readLine());                
            switch(nv.type) {
                case begin : {
                    // Only VEVENT, VJOURNAL and VTODO blocks are kept; a VTIMEZONE, VFREEBUSY,
                    // nested VCALENDAR or unknown block is still read through to its END and then
                    // dropped.
                    Object o = parseBeginObject(nv, in);
                    if(o instanceof VEVENT) {
                        result.events.add((VEVENT)o);
                    }
                    else if(o instanceof VJOURNAL) {
                        result.journals.add((VJOURNAL)o);
                    }
                    else if(o instanceof VTODO) {
                        result.todos.add((VTODO)o);
                    }
                    break;
                }
                case end : {
                    return;
                }
                case data : {
                    // Property names match case-sensitively and unmatched ones are ignored; a
                    // repeated property overwrites the earlier value.
                    if(nv.objectIs("CALSCALE")) {result.CALSCALE = nv.value;}
                    else if(nv.objectIs("VERSION")) {result.VERSION = nv.value;}
                    else if(nv.objectIs("PRODID")) {
                        // the PRODID value is not parsed yet
                        result.PRODID.organization = "";
                        result.PRODID.product = "";
                        result.PRODID.language = "";
                    }
                    else if(nv.objectIs("METHOD")) {result.METHOD = nv.value;}
                    else if(nv.objectIs("X-WR-CALNAME")) {result.X_WR_CALNAME = nv.value;}
                    else if(nv.objectIs("X-WR-CALDESC")) {result.X_WR_CALDESC = nv.value;}
                    else if(nv.objectIs("X-WR-TIMEZONE")) {result.X_WR_TIMEZONE = nv.value;}
                    else if(nv.objectIs("X-WR-RELCALID")) {result.X_WR_RELCALID = nv.value;}
                    break;
                }
            }
        }//next line
    }

    /**
     * Called just after a BEGIN line has been read; each branch reads through the block's END
     * line, so the caller resumes at the line after the block. The branch is chosen by the BEGIN
     * value, matched exactly, e.g. BEGIN:VTODO goes to parseVTODO.
     */
    private Object parseBeginObject(CalNameValue nv, BufferedReader in) throws Exception {
        /**
         * BEGIN:VCALENDAR
         *      BEGIN:VTIMEZONE
         *      END:VTIMEZONE
         *      BEGIN:VEVENT
         *      
         *          BEGIN:VALARM
         *          END:VALARM
         *          
         *      END:VEVENT
         *      BEGIN:VTODO
         *          BEGIN:VALARM
         *          END:VALARM
         *      END:VTODO
         *      BEGIN:VJOURNAL
         *      END:VJOURNAL
         *      BEGIN:VFREEBUSY
         *      END:VFREEBUSY
         */
        if(nv.isBeginObject("VCALENDAR")) {
            VCALENDAR result = new VCALENDAR();
            parseVCALENDAR(result, in);
            return result;
        }
        
        if(nv.isBeginObject("VALARM")) {
            VALARM result = new VALARM();
            parseVALARM(result, in);
            return result;
        }
        
        if(nv.isBeginObject("VEVENT")) {
             VEVENT result = new VEVENT();
             parseVEVENT(result, in);
             return result;
        }
        
        if(nv.isBeginObject("VTODO")) {
            VTODO result = new VTODO();
            parseVTODO(result, in); 
            return result;
        }
        
        if(nv.isBeginObject("VJOURNAL")) {            
            VJOURNAL result = new VJOURNAL();
            parseVJOURNAL(result, in);
            return result;
        }
        
        if(nv.isBeginObject("VFREEBUSY")) {
            VFREEBUSY result = new VFREEBUSY();
            parseVFREEBUSY(result, in);
            return result;
        }
        
        if(nv.isBeginObject("VTIMEZONE")) {
            VTIMEZONE result = new VTIMEZONE();
            parseVTIMEZONE(result, in);
            return result;
        }
        // unknown object: skip it up to its END line
        readToEnd(in);
        // A plain Object matches none of the callers' instanceof tests, so the skipped block
        // leaves no trace in the result.
        return new Object();
    }

    /**
     * Fills one event until its END line. Date properties become milliseconds since the epoch
     * through valueAsDate and SEQUENCE goes through valueAsInt, whose NumberFormatException on a
     * non-numeric value ends the whole read.
     */
    private void parseVEVENT(VEVENT result, BufferedReader in) throws Exception {
        
        while(in.ready()) {
            CalNameValue nv = parseLine(in.readLine());                
            switch(nv.type) {
                case begin : {
                    // Only a VALARM is kept; with several alarms in one event, the last one parsed
                    // replaces the others.
                    Object o = parseBeginObject(nv, in);
                    if(o instanceof VALARM) {
                        result.alarm = (VALARM)o;
                    }
                    break;
                }
                case end : {
                    return;
                }
                case data : {
                    // A date-only value such as DTSTART;VALUE=DATE:20100620 has 8 characters and
                    // becomes UTC midnight of that day.
                    if(nv.objectIs("UID")) {result.UID = nv.value;}
                    else if(nv.objectIs("CLASS")) {result.CLASS = nv.value;}
                    else if(nv.objectIs("DTSTART")) {result.DTSTART = nv.valueAsDate();}
                    else if(nv.objectIs("DTEND")) {result.DTEND = nv.valueAsDate();}
                    else if(nv.objectIs("DTSTAMP")) {result.DTSTAMP = nv.valueAsDate();}
                    else if(nv.objectIs("CREATED")) {result.CREATED = nv.valueAsDate();}
                    else if(nv.objectIs("DESCRIPTION")) {result.DESCRIPTION = nv.value;}
                    else if(nv.objectIs("LAST-MODIFIED")) {result.LAST_MODIFIED = nv.valueAsDate();}
                    else if(nv.objectIs("LOCATION")) {result.LOCATION = nv.value;}
                    else if(nv.objectIs("SEQUENCE")) {result.SEQUENCE = nv.valueAsInt();}
                    else if(nv.objectIs("STATUS")) {result.STATUS = nv.value;}
                    else if(nv.objectIs("SUMMARY")) {result.SUMMARY = nv.value;}
                    else if(nv.objectIs("PRIORITY")) {result.PRIORITY = nv.value;}
                    else if(nv.objectIs("TRANSP")) {result.TRANSP = nv.value;}

                    else if(nv.objectIs("ORGANIZER")) {result.ORGANIZER_MAILTO = nv.value;}
                    else if(nv.objectIs("ATTENDEE")) {
                        // attendee details are not parsed yet
                        ATTENDEE a =new ATTENDEE();
                        // Each ATTENDEE line adds one entry, so the list size equals the number of
                        // ATTENDEE lines.
                        result.attendees.add(a);
                    }
                    break;
                }
            }
        }//next        
    }

    /**
     * Fills one alarm until its END line; a nested block is read through and discarded.
     */
    private void parseVALARM(VALARM result, BufferedReader in) throws Exception {
        
        while(in.ready()) {
            CalNameValue nv = parseLine(in.readLine());                
            switch(nv.type) {
                case begin : {
                    parseBeginObject(nv, in);
                    break;
                }
                case end : {
                    return;
                }
                case data : {
                    // A relative TRIGGER such as -PT10M is 7 characters long, so valueAsDate
                    // returns 0 for it; only absolute values of 8, 15 or 16 characters give a
                    // time.
                    if(nv.objectIs("ACTION")) {result.ACTION = nv.value;}
                    else if(nv.objectIs("ATTACH")) {result.ATTACH = nv.value;}
                    else if(nv.objectIs("TRIGGER")) {result.TRIGGER = nv.valueAsDate();}
                    else if(nv.objectIs("DESCRIPTION")) {result.DESCRIPTION = nv.value;}
                    else if(nv.objectIs("REPEAT")) {result.REPEAT = nv.valueAsInt();}
                    else if(nv.objectIs("DURATION")) {result.DURATION = 0;}// duration is not parsed yet
                    break;
                }
            }
        }//next        
    }

    /**
     * Same loop as parseVEVENT but for a to-do: only a nested VALARM is kept, and the last one
     * wins.
     */
    private void parseVTODO(VTODO result, BufferedReader in) throws Exception {
        while(in.ready()) {
            CalNameValue nv = parseLine(in.readLine());                
            switch(nv.type) {
                case begin : {
                    Object o = parseBeginObject(nv, in);
                    if(o instanceof VALARM) {
                        result.alarm = (VALARM)o;
                    }
                    break;
                }
                case end : {
                    return;
                }
                case data : {
                    // ATTENDEE keeps the raw value, so a second ATTENDEE line overwrites the
                    // first. DUE;TZID=Central Europe Standard Time:20100620T080000 has a
                    // 15-character value and so takes the TZID path of valueAsDate.
                    if(nv.objectIs("DTSTAMP")) {result.DTSTAMP = nv.valueAsDate();}
                    else if(nv.objectIs("SEQUENCE")) {result.SEQUENCE = nv.valueAsInt();}
                    else if(nv.objectIs("UID")) {result.UID = nv.value;}
                    else if(nv.objectIs("ORGANIZER")) {result.ORGANIZER_MAILTO = nv.value;}
                    else if(nv.objectIs("ATTENDEE")) {result.ATTENDEE = nv.value;}
                    else if(nv.objectIs("DUE")) {result.DUE = nv.valueAsDate();}
                    else if(nv.objectIs("STATUS")) {result.STATUS = nv.value;}
                    else if(nv.objectIs("SUMMARY")) {result.SUMMARY = nv.value;}
                    break;
                }
            }
        }//next        
    }

    /**
     * Fills one journal entry until its END line; any nested block is read through and dropped.
     */
    private void parseVJOURNAL(VJOURNAL result, BufferedReader in) throws Exception {
        
        while(in.ready()) {
         
            CalNameValue nv = parseLine(in.readLine());                
            switch(nv.type) {
                case begin : {
                    
                    parseBeginObject(nv, in);
                    break;
                }
                case end : {
                    return;
                }
                case data : {
                    if(nv.objectIs("DTSTAMP")) {result.DTSTAMP = nv.valueAsDate();}
                    else if(nv.objectIs("UID")) {result.UID = nv.value;}
                    else if(nv.objectIs("ORGANIZER")) {result.ORGANIZER_MAILTO = nv.value;}
                    else if(nv.objectIs("DESCRIPTION")) {result.DESCRIPTION = nv.value;}
                    else if(nv.objectIs("STATUS")) {result.STATUS = nv.value;}
                    else if(nv.objectIs("CLASS")) {result.CLASS = nv.value;}
                    else if(nv.objectIs("CATEGORIES")) {result.CATEGORIES = nv.value;}
                    break;
                }
            }
        }//next     
    }

    /**
     * Consumes a free/busy block through its END line without setting any field of result, which
     * keeps its defaults.
     */
    private void parseVFREEBUSY(VFREEBUSY result, BufferedReader in) throws Exception {
        
        while(in.ready()) {
         
            CalNameValue nv = parseLine(in.readLine());                
            switch(nv.type) {
                case begin : {                    
                    parseBeginObject(nv, in);
                    break;
                }
                case end : {
                    return;
                }
                case data : {
                    break;
                }
            }
        }//next     
    }

    /**
     * Consumes a time-zone block through its END line without setting any field of result; nested
     * blocks whose names parseBeginObject does not know are skipped through readToEnd.
     */
    private void parseVTIMEZONE(VTIMEZONE result, BufferedReader in) throws Exception {
        
        while(in.ready()) {
         
            CalNameValue nv = parseLine(in.readLine());                
            switch(nv.type) {
                case begin : {
                    
                    parseBeginObject(nv, in);
                    break;
                }
                case end : {
                    return;
                }
                case data : {
                    break;
                }
            }
        }//next     
    }

    /**
     * Skips lines up to the END of the block whose BEGIN was just read, and each nested BEGIN
     * recurses so that its END is consumed there. For BEGIN:X, BEGIN:Y, END:Y, END:X, the inner
     * call returns at END:Y and the outer one at END:X. END names are not checked.
     */
    private void readToEnd(BufferedReader in) throws Exception {                

        while(in.ready()) {
         
            CalNameValue nv = parseLine(in.readLine());                
            switch(nv.type) {
                case begin : {
                    readToEnd(in);
                    break;
                }
                case end : {
                    return;
                }
                case data : {
                 
                    break;
                }
            }
        }//next     
    }
    
    /**
     * Kind of a parsed line; unknown marks a line with no ':', which every parse loop ignores.
     */
    enum CalNameValueType {
        begin,
        end,
        data,
        unknown
    }
    
    /**
     * Non-static inner class, so valueAsDate can use the reader's sdf. For unknown lines only
     * fullName and type are set; objectName and value stay null.
     */
    class CalNameValue {
        CalNameValueType type;
        /**
         * fullName is the text before the first ':' and objectName is its part before the first
         * ';'. For DUE;TZID=Z:20100620T080000 they are DUE;TZID=Z and DUE.
         */
        String objectName, fullName;
        
        /**
         * Parameters after the name, in line order, one NameValue each.
         */
        final ArrayList<NameValue> nameSubPortions = new ArrayList<NameValue>();
        String value;

        /**
         * Throws NumberFormatException for a value that is not a plain decimal int, an empty one
         * included.
         */
        public int valueAsInt() {            
            return Integer.parseInt(value);
        }

        /**
         * Only three lengths are read. Eight characters is a date only. Sixteen characters is
         * yyyyMMddTHHmmssZ, and index 15 is not read. Fifteen characters, such as 20100620T080000,
         * is a local time in the zone the TZID parameter names, or in UTC without one. Any other
         * length returns 0.
         */
        public long valueAsDate() throws Exception {
            
            if(value.length() == 8) {
                // sdf parses in UTC, and the instance is shared, so one reader must not parse on
                // several threads at once.
                return sdf.parse(value).getTime();
            }
            if(value.length() == 16 || value.length() == 15) {
                // Characters 0 to 7 give UTC midnight, and index 8, the T, is skipped; for
                // 20100616 this is 1,276,646,400,000 ms.
                long datePart = sdf.parse(value.substring(0, 8)).getTime();
                int[] hms =new int[3];
                // Hours, minutes and seconds come from indexes 9-10, 11-12 and 13-14.
                hms[0]=Integer.parseInt(value.substring(9, 11));
                hms[1]=Integer.parseInt(value.substring(11, 13));
                hms[2]=Integer.parseInt(value.substring(13, 15));
                
                // For "20100616T205946Z" this gives UTC midnight of 2010-06-16 plus 1000 *
                // (20*3600 + 59*60 + 46) = 75,586,000 ms.
                long time = datePart + 1000 * (hms[0] * 3600 + hms[1] * 60 + hms[2]);
                // The int product is at most 1000 * (99*3600 + 99*60 + 99) = 362,439,000, below
                // Integer.MAX_VALUE, so it cannot overflow before it is added to the long.
                for(NameValue nv : nameSubPortions) {
                    // Only a 15-character value with a TZID parameter, whose name is matched
                    // ignoring case, is shifted: the zone's offset at that instant is subtracted.
                    // With TZID=Europe/Berlin in June, an offset of 7,200,000 ms, 20100620T080000
                    // becomes 06:00 UTC.
                    if(value.length() == 15 && nv.name.equalsIgnoreCase("TZID")) time -= TimeZone.getTimeZone(nv.value).getOffset(time);
                }
                // The 16-character example gives 1,276,646,400,000 + 75,586,000 =
                // 1,276,721,986,000 ms.
                return time;
            }

            return 0;
        }

        /**
         * Compares the value exactly and case-sensitively, e.g. BEGIN:VEVENT matches "VEVENT" but
         * BEGIN:vevent does not.
         */
        public boolean isBeginObject(String objectName) {
            return type == CalNameValueType.begin && value.equals(objectName);
        }

        /**
         * Case-sensitive, so a line begin:VCALENDAR is typed data, not begin.
         */
        public boolean objectIs(String name) {
            return objectName.equals(name);
        }

        /**
         * END counterpart of isBeginObject, with the same exact match.
         */
        public boolean isEndObject(String objectName) {
            return type == CalNameValueType.end && value.equals(objectName);
        }
    }
    /**
     * One parameter of a property line, split at its first '='.
     */
    class NameValue {
        public String name, value;
    }

    /**
     * Splits at the first ':', so any later ':' stays in the value: ORGANIZER:MAILTO:x gives name
     * ORGANIZER and value MAILTO:x.
     */
    private CalNameValue parseLine(String line) {

        int pos = line.indexOf(':');
        if(pos>-1) {
            CalNameValue result = new CalNameValue();
            result.fullName = line.substring(0, pos);
            int semic = result.fullName.indexOf(';');
            if(semic>-1) {
                // The first piece is the property name and each further piece is one parameter.
                String[] values = StringTool.split(result.fullName, ';');
                
                result.objectName = values[0];
                
                for(int i=1;i<values.length;i++) {
                    NameValue nv =new NameValue();
                    // Each parameter is split at its first '='; one without '=' has an empty value.
                    int pos1 = values[i].indexOf('=');
                    nv.name = pos1 > -1 ? values[i].substring(0, pos1) : values[i];
                    nv.value = pos1 > -1 ? values[i].substring(pos1+1) : "";
                    
                    result.nameSubPortions.add(nv);
                }
            }
            else {
                result.objectName = result.fullName;
            }

            // Every value is unescaped, BEGIN and END names and dates included.
            result.value = unescapeText(line.substring(pos+1));

            // The kind comes from the name alone, so a BEGIN line with parameters still counts as
            // begin.
            if(result.objectIs("BEGIN")) {
                result.type = CalNameValueType.begin;
            }else 
            if(result.objectIs("END")) {
                result.type = CalNameValueType.end;
            }
            else {
                result.type = CalNameValueType.data;
            }
            
            return result;
        }//detect name:value
        else {
            // A blank line, or any line with no ':', lands here.
            CalNameValue result = new CalNameValue();
            result.fullName = line;
            result.type = CalNameValueType.unknown;
            return result;
        }            
    }

    /**
     * Undoes the escapes of text values: \\, \; and \, give the character, \n or \N a line break.
     */
    private static String unescapeText(String text) {
        // A backslash drops out and the next character is kept, with n or N turned into a line
        // break; a backslash as the last character is kept. So a\,b becomes a,b and \x becomes x.
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<text.length();i++) {
            char c = text.charAt(i);
            if(c == '\\' && i+1 < text.length()) {
                c = text.charAt(++i);
                if(c == 'n' || c == 'N') c = '\n';
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * The instance initializer below sets UTC, so yyyyMMdd parses to UTC midnight whatever the
     * JVM's default zone is.
     */
    private SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMdd");
    {
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
