/*
 * Builds the prompt text as root, separator, branch, caret and indent, and returns an empty string
 * unless shouldShow is set, which starts false. Every string field starts non-null and the setters
 * ignore null, so toString never prints "null". The two reset methods switch between a drive
 * style, where resetStyleWindows("C", "/data") gives "C:/data>", and a server style, where
 * resetStyleLinux("host", "/data") gives "host:/data# ".
 */
package com.ixnovia.apputils;

public class ConsolePrompt {

	public ConsolePrompt() {

	}

	@Override
	public String toString() {
		if (!shouldShow)
			return "";

		StringBuffer result = new StringBuffer("");
		result.append(root);
		result.append(rootBranchSeparator);
		result.append(branch);
		result.append(caret);
		result.append(indent);
		return result.toString();
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		if (root == null) return;
		this.root = root;
	}

	private String root = "";
	private char rootBranchSeparator = ':';
	private String branch = "";
	private String caret = "#";
	private String indent = " ";
	private boolean shouldShow = false;

	public String getIndent() {
		return indent;
	}

	public void setIndent(String indent) {
		if (indent == null) return;
		this.indent = indent;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		if (branch == null) return;
		this.branch = branch;
	}

	public void setCaret(String caret) {
		if (caret == null) return;
		this.caret = caret;
	}

	/**
	 * Tells whether toString returns the prompt text or an empty string.
	 */
	public boolean show() {
		return this.shouldShow;
	}

	public void setShow(boolean value) {
		this.shouldShow = value;
	}

	public void resetStyleWindows(String driveLetter, String path) {
		this.setRoot(driveLetter);
		this.rootBranchSeparator = ':';
		this.setBranch(path);
		this.setCaret(">");
		this.setIndent("");
	}

	public void resetStyleLinux(String serverName, String path) {
		this.setRoot(serverName);
		this.rootBranchSeparator = ':';
		this.setBranch(path);
		this.setCaret("#");
		this.setIndent(" ");
	}
}
