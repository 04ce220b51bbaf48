/*
 * Holds one attachment of a bug, made through BugzillaBug.addAttachment so parent points to the
 * owning bug; its record view reports the date, description and attacher.
 */
package org.mozilla.bugzilla;

public class BugzillaAttachment implements BugzillaInfoRecord {
	@Override
	public long getTime() {
		return date.getGMTTime();
	}

	@Override
	public String getText() {
		return desc;
	}

	@Override
	public String getUser() {
		return attacher.text;
	}

	public final BugzillaBug parent;
	/**
	 * Protected, so code outside this package and its subclasses gets instances only through
	 * addAttachment.
	 */
	protected BugzillaAttachment(BugzillaBug bug) {
		this.parent = bug;
	}
	public int attachid;
	public final BugzillaBug.BugDate date = new BugzillaBug.BugDate();
	public final BugzillaBug.BugDate delta_ts = new BugzillaBug.BugDate();
	public String desc;
	public String filename;
	public String type;
	public long size;
	public final BugzillaBug.BugPerson attacher = new BugzillaBug.BugPerson();
	public String token;
	public int isobsolete;
	public int ispatch;
	public boolean isprivate;
	
}
