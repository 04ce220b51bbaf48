package com.ixnovia.io;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Field{
	private String name;
	private String data;
	private SimpleDateFormat sdf;
	
	public Field(String name){ 
		setName(name);
	}

	public void setName(String name) {this.name = name;}
	public String getName() {return name;}
	public void setData(String data) {this.data = data;}
	public String getData() {return data;}
	public void setDateFormat(String format) {sdf = new SimpleDateFormat(format);}
	
	/**
	 * Needs setDateFormat first; no format is set by default.
	 */
	public Date parseDate() throws Exception{return sdf.parse(getData());}
	
	// convert the data to a primative
	public boolean asBoolean() {
		if (data==null){return false;}
		// true only for "true", ignoring case
		return Boolean.valueOf(data.trim());
	}
	public double asDouble() {
		if (data==null){return 0;}
		return Double.parseDouble(data.trim());
	}
	public int asInt() {
		// rounding is important here
		if (data==null){return 0;}
		// Rounds half up: "2.5" gives 3 and "-2.5" gives -2; non-numeric text throws
		// NumberFormatException.
		return (int)Math.round(asDouble());
	}
	public long asLong() {
		// rounding is important here
		if (data==null){return 0;}
		return Math.round(asDouble());
	}
}
