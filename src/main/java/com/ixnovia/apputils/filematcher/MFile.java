/*
 * Holds the size, name and millisecond timestamp that operands test a file on.
 */
package com.ixnovia.apputils.filematcher;

public class MFile {
	public long size;
	public String name;
	public long date;

	public MFile( ){
	}

	public MFile(long s, String n, long d){
		this.size = s;
		this.name = n;
		this.date = d;
	}
}
