/*
 * Turns a Java stack trace, given as text or taken from a Throwable, into its exception class,
 * message and a list of frames. setup reads the first line for the class and message, then tries
 * to parse each later line as a frame with parseItem. Frames that parse are kept and the rest are
 * skipped, and the whole text is kept for toString.
 */
package com.ixnovia.apputils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class StackTrace {

    //------------------------------------------------------------------------------
    private String wholeTrace;

    private final List<StackTraceItem> items = new ArrayList<>();

    private String exceptionClass;
    private String message;

    //------------------------------------------------------------------------------
    public StackTrace(String trace){
        setup(trace);
    }

    //------------------------------------------------------------------------------
    public StackTrace(Throwable ex){
        setup(toString(ex));
    }

    //------------------------------------------------------------------------------
    public static String toString(Throwable ex){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PrintWriter buffers what printStackTrace writes, so it must be flushed before the bytes
        // are read back.
        PrintWriter pw = new PrintWriter(bos);
        try{
            ex.printStackTrace(pw);
            pw.flush();
            return bos.toString();
        }
        finally{
            try{
                bos.close();
            }
            catch(Exception e){
            }
        }
    }

    @Override
    public String toString() {
        return wholeTrace;
    }

    //------------------------------------------------------------------------------
    public String getMessage() {
        return message;
    }

    //------------------------------------------------------------------------------
    public String getException() {
        return exceptionClass;
    }

    //------------------------------------------------------------------------------
    public int size() {
        return items.size();
    }

    //------------------------------------------------------------------------------
    private void setup(String trace) {
        BufferedReader reader = new BufferedReader(new StringReader(trace));
        try {
            try {
                // first line holds exception class and message
                String topLine = reader.readLine();
                // "java.lang.IllegalStateException: bad state" splits at the first colon into the
                // class and " bad state", with the leading space kept; a line with no colon is all
                // class, and the message is null.
                int colonPos = topLine.indexOf(':');
                if (colonPos > 0) {
                    exceptionClass = topLine.substring(0, colonPos);
                    message = topLine.substring(colonPos + 1);
                } else {
                    exceptionClass = topLine;
                    message = null;
                }

                String lastLine = reader.readLine();
                while (lastLine != null) {
                    try {
                        items.add(parseItem(lastLine));
                    } catch (Exception e) {
                        // doesn't look like a line with item content
                    }
                    lastLine = reader.readLine();
                }
            } finally {
                reader.close();
            }
            // Any failure is swallowed, such as an empty trace giving a null first line;
            // wholeTrace is then left null, along with any fields not set so far.
            wholeTrace = trace;
        } catch (Exception e) {
        }

    }

    //------------------------------------------------------------------------------
        /*--Form---
                        at com.example.Sample.createItem(Sample.java:27)
        */
    private StackTraceItem parseItem(String value) {
        StackTraceItem result = new StackTraceItem();

        // In "\tat com.example.Sample.createItem(Sample.java:27)" the first 't' is the one in
        // "at", and adding two skips it and the following space, so the name starts at "com".
        int pos1 = value.indexOf('t');
        pos1 += 2;

        int pos3 = value.indexOf('(', pos1);
        int pos2 = pos3 - 1;
        // Walks back from the '(' to the last '.', splitting "com.example.Sample" from
        // "createItem"; a line with no '(' throws here, and setup skips it.
        while (value.charAt(pos2) != '.') {
            pos2--;
        }
        result.setObjectName(value.substring(pos1, pos2));

        result.setMethod(value.substring(pos2 + 1, pos3));

        pos1 = value.indexOf(':', pos3) + 1;
        pos2 = value.indexOf(')', pos1);
        try {
            // The text between ':' and ')' gives 27; a frame such as "(Native Method)" fails the
            // parse and keeps 0.
            result.setLineNumber(Integer.parseInt(value.substring(pos1, pos2)));
        } catch (Exception e) {
            // line number not an integer, leave it unset
        }
        return result;
    }

    //------------------------------------------------------------------------------
    public List<StackTraceItem> getItems() {
        // Returns the internal list itself, so changes made by the caller show in size().
        return items;
    }

    //------------------------------------------------------------------------------
}
