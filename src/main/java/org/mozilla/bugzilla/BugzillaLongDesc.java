/*
 * Holds one comment on a bug, tied at construction to its parent bug. It exposes the author's
 * name, the time and the text through the record interface, with the time taken as GMT from
 * bug_when.
 */
package org.mozilla.bugzilla;

public class BugzillaLongDesc implements BugzillaInfoRecord
{
    protected BugzillaLongDesc(BugzillaBug bug) { this.parent = bug; }

	public final BugzillaBug parent;
    public int commentid, comment_count, attachid;
	public boolean isprivate;

	public final BugzillaBug.BugPerson who = new BugzillaBug.BugPerson();
	public final BugzillaBug.BugDate bug_when = new BugzillaBug.BugDate();
	public String thetext;
	
	@Override
	public String getUser() { return who.text; }

	@Override
	public long getTime() { return bug_when.getGMTTime(); }
	
	@Override
	public String getText() { return thetext; }
}
