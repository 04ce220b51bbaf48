package org.ietf;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.List;

public class IETFFormatter {
    
    private PrintWriter out;
    
    
    public IETFFormatter(PrintWriter out) {
        this.out = out;
    }
    
    protected void printBegin(String recType) {
        println("BEGIN", recType);
    }
    
    protected void printEnd(String recType) {
        println("END", recType);
    }
    
    /**
     * Null entries become empty slots, so ["a", null, "b"] with ';' gives "a;;b". An empty list
     * writes nothing.
     */
    protected void println(String name, List<String> values, char delim) {
        if(values.size() == 0) return;
        
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<values.size();i++) {
            if(i>0) {
                sb.append(delim);
            }
            if(values.get(i) != null) {
                sb.append(values.get(i));
            }
        }
        println(name, sb.toString());
    }
    
    /**
     * A null array is treated like an empty one: no line is written.
     */
    protected void println(String name, String[] values, char delim) {
        if(values == null || values.length == 0) return;
        
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<values.length;i++) {
            if(i>0) {
                sb.append(delim);
            }
            if(values[i] != null) {
                sb.append(values[i]);
            }
        }
        println(name, sb.toString());
    }
    
    private SimpleDateFormat sdf_date =new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat sdf_time =new SimpleDateFormat("HHmmss");
    {
        sdf_date.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf_time.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    /**
     * Gives 16 characters, e.g. 20100616T205946Z, the length that ICalendarReader's valueAsDate
     * accepts. Both parts are in UTC, as the Z says.
     */
    protected String formatDateTime(long date) {
        return sdf_date.format(Long.valueOf(date))+"T"+sdf_time.format(Long.valueOf(date))+"Z";
    }

    /**
     * A null value writes no line, so optional fields can be passed without checks. Each line is
     * flushed.
     */
    protected void println(String name, String value) {
        if(value == null) return;
        out.print(name);
        out.print(':');
        out.println(value);
        out.flush();
    }

    /**
     * Escapes a text value as RFC 5545 and RFC 6350 ask: backslash, ';' and ',' take a backslash,
     * and a line break becomes \n, so the value stays on its line. Null stays null.
     */
    protected static String escapeText(String value) {
        if(value == null) return null;
        return value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\r\n", "\\n").replace("\n", "\\n");
    }

    /**
     * This also closes the PrintWriter that was passed to the constructor.
     */
    public void close() {
        out.flush();
        out.close();
    }

}
