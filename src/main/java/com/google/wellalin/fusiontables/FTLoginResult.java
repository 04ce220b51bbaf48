/*
 * Collects the lines of the login reply and finds the auth token among them.
 */
package com.google.wellalin.fusiontables;

import java.util.ArrayList;
import java.util.List;

public class FTLoginResult extends FTResult {
	public final List<String> records = new ArrayList<String>();

	public void add(String value) {
		records.add(value);
	}
	
	/**
	 * Returns the text after the first line that starts with Auth=, so "Auth=abc" gives "abc";
	 * returns null if there is no such line.
	 */
	public String getAuthToken() {
		for(String s:records)
			if(s.startsWith("Auth="))
				return s.substring(5);
		return null;
	}
	
	public String toString() { return getAuthToken(); }
	
	public void debug() { System.out.println(getAuthToken()); }
}
