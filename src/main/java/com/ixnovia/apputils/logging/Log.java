/*
 * Lets callers log plain lines, sender-tagged messages or exceptions without knowing where the
 * output goes.
 */
package com.ixnovia.apputils.logging;

public interface Log{
	public void log(String value);
	public void log(Object sender, String value);
	public void log(Object sender, Throwable ex);
}
