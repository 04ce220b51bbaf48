/*
 * Appends log lines to a file opened in append mode, putting a timestamp and the sender before
 * sender messages. Every write is flushed straight away, so each entry reaches the file as soon as
 * it is logged.
 */
package com.ixnovia.apputils.logging;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

// Logging to a file
public class FileLog implements Log{
	private PrintWriter writer;
	private SimpleDateFormat sdf;
	
	public FileLog(String filename) throws Exception{
		writer = null;
		sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The true flag adds to an existing file instead of truncating it, and a missing file is
		// created.
		writer = new PrintWriter(new FileOutputStream(filename, true));
	}
	public void log(Object sender, String value)
	{log(sdf.format(new Date())+" "+sender+": "+value);}
	public void log(String value)
	{
		// write to the file
		writer.println(value);
		writer.flush();	
	}
	public void log(Object sender, Throwable ex) {ex.printStackTrace(writer); writer.flush();}
}
