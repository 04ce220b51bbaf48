/*
 * Accepts files whose timestamp is earlier than now, moved back by a whole number of hours. It can
 * also require the file to fall in the current month or year of the default calendar.
 */
package com.ixnovia.apputils.filematcher;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MFileOperand_DATE extends MFileOperand{
	public static enum Date_Component{
		ANY, CURRENT_MONTH, CURRENT_YEAR
	}
	private Date_Component dateComponent;
	private double hours = 0;
	@Override
	public void compileRule(String data) throws Exception{
		// Rule text is a component name, optionally followed by '|' and an hour count, e.g.
		// 'CURRENT_YEAR|48'.
		int pos = data.indexOf('|');
		if (pos < 0)
			this.dateComponent = Date_Component.valueOf(data.trim());
		else {
			this.dateComponent = Date_Component.valueOf(data.substring(0,pos).trim());
			this.hours = Double.parseDouble(data.substring(pos+1).trim());
		}
	}
	
	@Override
	public boolean matches(MFile mfile){
		GregorianCalendar matchTime = new GregorianCalendar();
		GregorianCalendar gc_mFile = new GregorianCalendar();
		gc_mFile.setTimeInMillis(mfile.date);
		switch (dateComponent){
		case CURRENT_MONTH:
			if (gc_mFile.get(Calendar.YEAR) != matchTime.get(Calendar.YEAR)) return false;
			if (gc_mFile.get(Calendar.MONTH) != matchTime.get(Calendar.MONTH)) return false;
			break;
		case CURRENT_YEAR:
			if (gc_mFile.get(Calendar.YEAR) != matchTime.get(Calendar.YEAR)) return false;
			break;
		default: break;
		}
		if (hours != 0){
			// Fractional hours are floored, so 2.5 moves the cutoff back 2 hours.
			int hr=(int)Math.floor(hours);
			matchTime.add(GregorianCalendar.HOUR_OF_DAY, -hr);
		}
		// Both checks use the same now: 'CURRENT_MONTH|24' accepts a file from this month that is
		// more than 24 hours old.
		return mfile.date < matchTime.getTimeInMillis();
	}
}
