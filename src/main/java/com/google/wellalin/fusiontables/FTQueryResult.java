/*
 * Holds a query reply: the first line added becomes the column header and is split on commas at
 * once, and each later line is kept raw as a record and split only when getRecord reads it. debug
 * prints the table or, on failure, the error lines.
 */
package com.google.wellalin.fusiontables;

import com.ixnovia.io.StringTool;

import java.util.ArrayList;
import java.util.List;

public class FTQueryResult extends FTResult {
	private String [] header;
	public final List<String> records = new ArrayList<String>();

	public FTQueryResult() {}
	
	public FTQueryResult(int code) {
		super.setCode(code);
	}
	
	public void add(String value) {
		if(header==null)
			header = StringTool.split(value, ',');
		else
			records.add(value);
	}
	
	public String [] getCols() {
		return header;
	}
	
	public int numberOfRecords() {
		return records.size();
	}
	
	/**
	 * Splits the record again on every call; rec must be below numberOfRecords.
	 */
	public String [] getRecord(int rec) {
		return StringTool.split(records.get(rec), ',');
	}
	
	public void debug() {
		if(this.isOk()) {
			if(header!=null) {
				debugRec(getCols());		
				System.out.println("-------------------------------");
				for(int rec=0; rec<numberOfRecords(); rec++)	
					debugRec(getRecord(rec));
			} else 
				for(int rec=0; rec<numberOfRecords(); rec++)	
					System.out.println(records.get(rec));
		} else
			error.debug();
		System.out.println();
	}
	
	private void debugRec(String []data) {
		for(String s:data)
			System.out.print(s+"\t");
		System.out.println();			
	}
}
