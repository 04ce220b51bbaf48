/*
 * Converts raw cell values into the form each Power BI column type expects. TableRow calls format
 * on a column's type every time a value is set, and the result is what gets serialized. Every
 * constant passes null through unchanged and returns null for any input class it does not handle.
 */
package com.microsoft.powerbi;

import com.ixnovia.apputils.SimpleDateConverters;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public enum ColumnDataType
{
	string{
		@Override
		public Object format(Object value){
			if (value == null) return value;
			return value.toString();
		}
	},
	DateTime{
		@Override
		public Object format(Object value){
			if (value == null) return value;
			if (value instanceof Date) return formatDate(value);
			if (value instanceof Number) {
				// Numbers are read as epoch milliseconds, the same value Date.getTime returns.
				Date d = new Date(((Number)value).longValue());
				return formatDate(d);
			}
			if (value instanceof String) return ((String) value);
			return null;
		}

		// month/day/year
		private String formatDate(Object value)
		{
			GregorianCalendar gc = SimpleDateConverters.newCalendar(((Date)value).getTime());
			// Calendar.MONTH counts from zero, so January comes back as 0 and the +1 prints it as
			// 1. Day and year are not zero-padded.
			return (gc.get(Calendar.MONTH) + 1) + "/" + gc.get(Calendar.DAY_OF_MONTH) + "/" + gc.get(Calendar.YEAR);
		}
	},
	bool{
		@Override
		public Object format(Object value){
			if (value == null) return value;
			// Any nonzero value is true, so 0.5 gives true and only zero gives false.
			if (value instanceof Number) return ((Number)value).doubleValue() != 0;
			if (value instanceof String) return Boolean.parseBoolean(value.toString());
			if (value instanceof Boolean) return (Boolean) value;
			return null;
		}
	},
	Int64{
		@Override
		public Object format(Object value){
			if (value == null) return value;
			if (value instanceof Number) return ((Number)value).longValue();
			// Strings pass through double so that decimal text is accepted; the cast then
			// truncates toward zero, so "3.7" becomes 3.
			if (value instanceof String) return (long) java.lang.Double.parseDouble(value.toString());
			if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
			return null;
		}
	},
	Double{
		@Override
		public Object format(Object value){
			if (value == null) return value;
			if (value instanceof Number) return ((Number)value).doubleValue();
			if (value instanceof String) return java.lang.Double.parseDouble(value.toString());
			if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
			return null;
		}
	};

	abstract public Object format(Object value);
}
