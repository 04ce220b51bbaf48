/*
 * Writes progress reports as lines on a PrintStream, prefixing each one when a prefix is set and
 * flushing it at once. progress and error both route through action, and error adds the
 * exception's stack trace after the message.
 */
package com.ixnovia.apputils;

import java.io.PrintStream;

public class ProgressMeterSimpleImpl implements ProgressMeter {

    //----------------------------------------------------------------
    private PrintStream out;
    private String prefix;
    private String dateFormat;

    //----------------------------------------------------------------
    public ProgressMeterSimpleImpl(PrintStream out, String prefix, String dateFormat){
        this.out = out;
        this.prefix = prefix;      // printed before each progress line, if not null
        this.dateFormat = dateFormat;
    }

    //----------------------------------------------------------------
    public void action(String action){
        if(prefix != null){
            out.print(prefix);
        }
        out.println(action);
        out.flush();
    }

    //----------------------------------------------------------------
    public void progress(long amount){
        // A count of 42 prints as "42" on its own line, after the prefix if there is one.
        action(Long.toString(amount));
    }

    //----------------------------------------------------------------
    public void error(String message, Exception ex){
        action(message);
        // ex must not be null; the trace goes to the same stream as the message.
        ex.printStackTrace(out);
    }

    //----------------------------------------------------------------
}
