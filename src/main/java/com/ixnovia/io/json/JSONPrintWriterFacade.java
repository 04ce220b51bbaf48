/*
 * Wraps a Writer so that everything printed between construction and close appears inside a call
 * to the named callback, as name(...) followed by a newline, or unwrapped when the name is null.
 * The constructor writes the opening and close writes the closing parenthesis and then flushes, so
 * close must come after all printing.
 */
package com.ixnovia.io.json;

import java.io.PrintWriter;
import java.io.Writer;

public class JSONPrintWriterFacade implements AutoCloseable {
	private final PrintWriter out;
	public final String callback;
	
	public JSONPrintWriterFacade(Writer out, String cb) {
		if (cb!=null && !isCallbackName(cb)) {
			throw new IllegalArgumentException("Invalid callback name");
		}
		this.out = (out instanceof PrintWriter)?(PrintWriter)out:new PrintWriter(out);
		this.callback = cb;
		
		if (this.callback!=null) {
			this.out.print(callback + '(');
		}
	}
	
	/**
	 * Each dot-separated part must be a Java identifier; the -1 split limit keeps empty parts, so
	 * "a..b" and "a." are rejected.
	 */
	private static boolean isCallbackName(String cb) {
		if (cb.isEmpty()) return true;
		for (String part : cb.split("\\.", -1)) {
			if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) return false;
			for (int i=1;i<part.length();i++) {
				char c = part.charAt(i);
				if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) return false;
			}
		}
		return true;
	}
	
	public PrintWriter getPrintWriter() {
		return out;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.AutoCloseable#close()
	 */
	@Override public void close() {
		if (callback!=null) 
			this.out.println(')');
		this.out.flush();
	}

	public void print(Object value) {
		if (value==null) {
			this.out.print("null");
		} else {
			this.out.print(value.toString());
		}
	}
}
