/*
 * Describes a rule: true puts it on the whitelist, false on the blacklist.
 */
package com.ixnovia.apputils.filematcher;

public class Rule {
	public boolean whiteList_or_blackList;
	public String ruleName;
	public int[] operandIDs;
}
