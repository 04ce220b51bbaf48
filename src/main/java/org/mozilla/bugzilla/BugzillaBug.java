/*
 * Holds one bug as read from either the XML export or the XML-RPC search, with fields named after
 * the tracker's tags. The bug owns its comments and attachments: addLongDesc and addAttachment
 * create the child, link it back to this bug and append it, so list order is insertion order.
 * BugDate keeps a local date, time and zone offset and turns them into UTC milliseconds, and bugs
 * sort by id.
 */
package org.mozilla.bugzilla;

import com.ixnovia.apputils.SimpleDateConverters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class BugzillaBug implements BugzillaInfoRecord, Comparable<BugzillaBug> {
	public int bug_id;
	public final BugzillaBug. BugDate creation_ts = new BugzillaBug.BugDate();
	public String short_desc;
	@Override
	public long getTime() {
		return creation_ts.getGMTTime();
	}

	@Override
	public String getText() {
		return short_desc;
	}

	public final BugDate delta_ts = new BugDate();
	public int reporter_accessible;
	public int cclist_accessible;
	public int classification_id;
	public String classification;
	public String product;
	public String component;
	public String version;
	public String rep_platform;
	public String op_sys;
	public String bug_status;
	public String resolution;
	public String bug_file_loc;
	public String status_whiteboard;
	public String keywords;
	public String priority;
	public String bug_severity;
	public String target_milestone;
	public int everconfirmed;
	public final BugPerson reporter = new BugPerson();
	@Override
	public String getUser() {
		return reporter.text;
	}
	public final BugPerson assigned_to = new BugPerson();
	public String cc;
	public double estimated_time;
	public double remaining_time;
	public double actual_time;
	public final BugCustomFields cf = new BugCustomFields();
	public String token;
	public String comment_sort_order;
	public final List<BugzillaLongDesc> long_desc = new ArrayList<BugzillaLongDesc>();
	/**
	 * Joins the text of all comments with a carriage return between them, so "a" and "b" give
	 * "a\rb"; gives null when there are none.
	 */
	public String long_desc() {
		if( long_desc.size() == 0 ) return null;
		StringBuilder result = new StringBuilder();
		for( BugzillaLongDesc d: long_desc ) {
			if( result.length() > 0 ) { result.append( '\r' ); }
			result.append( d.getText() );
		}
		return result.toString();
	}
	public BugzillaLongDesc addLongDesc() {
		var result = new BugzillaLongDesc(this);
		long_desc.add( result );
		return result;
	}
	/**
	 * A null text adds nothing and returns null, so an optional description can be passed straight
	 * in.
	 */
	public BugzillaLongDesc addLongDesc( String text ) {
		if( text == null ) return null;
		BugzillaLongDesc result = addLongDesc();
		result.thetext = text;
		return result;
	}
	public final List<BugzillaAttachment> attachment = new ArrayList<BugzillaAttachment>();
	public BugzillaAttachment addAttachment() {
		var result = new BugzillaAttachment(this);
		attachment.add( result);
		return result;
	}
	public static class BugPerson {
		public String name;
		public String text;
	}
	public static class BugDate {
		public int[] yyyyMMdd = new int[3];
		public int[] HHmmss = new int[3];
		/**
		 * Zone offset in minutes east of UTC; stays 0 until setOffset changes it.
		 */
		private int offsetMin;
		
		/**
		 * Reads fixed positions: eight date digits, one separator character, then hh:mm:ss with
		 * separators; the offset is left as it was.
		 */
		public void setFromXML(String value) {
			// Month is stored 1-based; getGMTTime converts it
			yyyyMMdd[0] = Integer.parseInt(value.substring(0, 4));
			yyyyMMdd[1] = Integer.parseInt(value.substring(4, 6));
			yyyyMMdd[2] = Integer.parseInt(value.substring(6, 8));

			HHmmss[0] = Integer.parseInt(value.substring(9, 11));
			HHmmss[1] = Integer.parseInt(value.substring(12, 14));
			HHmmss[2] = Integer.parseInt(value.substring(15, 17));
		}
		/**
		 * Takes an hhmm value as an integer: -800 gives 8 * 60 = 480 and then -480 minutes, and
		 * 530 gives 330. When the absolute value is under 100 the minute count is not recomputed,
		 * but the sign step still runs.
		 */
		public void setOffset(int hm) {
			int value = Math.abs(hm);
			if( value >= 100 ) {
				int hours = value / 100;
				int mins  = value % 100;
				offsetMin = hours * 60 + mins;
			}
			if( hm < 0 ) {
				offsetMin = -offsetMin;
			}
		}
		/**
		 * Month is converted to 0-based, then the time is shifted back by offsetMin minutes to UTC.
		 */
		public long getGMTTime() {
			GregorianCalendar gc = SimpleDateConverters.newCalendar( yyyyMMdd[0]
					, yyyyMMdd[1] - 1
					, yyyyMMdd[2]
					, HHmmss[0]
					, HHmmss[1]
					, HHmmss[2]
					, 0);
			// The local time less its offset is UTC: 14:07 at -0800 is 22:07 UTC.
			gc.add( Calendar.MINUTE, -offsetMin );
			return gc.getTimeInMillis();
		}
	}
	/**
	 * Orders by ascending bug_id, computed as the plain difference of the two ids.
	 */
	@Override
	public int compareTo(BugzillaBug o2) {
		return this.bug_id - o2.bug_id;
	}
}
