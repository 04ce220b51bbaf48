/*
 * Common view shared by bugs and attachments: a time in UTC milliseconds, a user and a text.
 */
package org.mozilla.bugzilla;

public interface BugzillaInfoRecord {
	 public long getTime();
	 public String getUser();
	 public String getText();
}
