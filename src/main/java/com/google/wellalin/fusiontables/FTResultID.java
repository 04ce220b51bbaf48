package com.google.wellalin.fusiontables;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the insert command return (unique id) or
 * the new table ID, or the result of the bulk perform
 */
public class FTResultID extends FTResult {
	public String name;
	public final List<Integer> values = new ArrayList<Integer>();
	
	/**
	 * The first line is taken as the name. Every later line must parse as an int, or
	 * NumberFormatException is thrown.
	 */
	public void add(String x) {
		if(name==null)
			name = x;
		else
			values.add(Integer.parseInt(x));	
	}	
	
	public void debug() {	
		if(isOk()) {
			System.out.print(name+"=");
			for(int x:values) {
				System.out.print(x);
				System.out.print(' ');
			}
			System.out.println();
		} else
			error.debug();		
	}
}
