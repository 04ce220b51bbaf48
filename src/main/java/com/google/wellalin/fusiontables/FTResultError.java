/*
 * Keeps the status and body lines of a failed reply for printing.
 */
package com.google.wellalin.fusiontables;

import java.util.ArrayList;
import java.util.List;

public class FTResultError extends FTResult {
	public final List<String> lines;
	
	public FTResultError(int code) {
		// Set directly so this object's own error field stays null.
		this.CODE = code;
		lines = new ArrayList<String>();
	}
	
	public void add(String value) {
		lines.add(value);
	}
	
	public void debug() {	
		for(String s:lines)
			System.out.println(s);
	}
}
