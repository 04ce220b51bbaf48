/*
 * Base of every file test: compileRule parses the rule text once, then matches checks files
 * against it.
 */
package com.ixnovia.apputils.filematcher;

public abstract class MFileOperand {
	public	int ID;
	protected String ruleData;
	public final void setRuleData(String data) throws Exception{
		ruleData = data;
	}
	public abstract void compileRule(String data) throws Exception;
	public abstract boolean matches(MFile mfile);
}
