/*
 * Writes log lines to standard output with a timestamp and sender prefix. Exception stack traces
 * go to standard error through printStackTrace().
 */
package com.ixnovia.apputils.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

// Logging to the system.out/err
public class SystemLog implements Log{
	private SimpleDateFormat sdf;
	
	public SystemLog()
	{sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");}
	public void log(Object sender, String value)
	{log(sdf.format(new Date())+" "+sender+": "+value);}
	public void log(String value)
	{
		System.out.println(value);
		System.out.flush();
	}
	public void log(Object sender, Throwable ex) {ex.printStackTrace();}
}
