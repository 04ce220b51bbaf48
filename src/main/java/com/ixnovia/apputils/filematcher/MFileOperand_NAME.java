/*
 * Accepts a file only if its whole name matches the regular expression given as rule text; a
 * partial match fails.
 */
package com.ixnovia.apputils.filematcher;

import java.util.regex.Pattern;

public class MFileOperand_NAME extends MFileOperand{
	private Pattern p;
	@Override
	public void compileRule(String data) throws Exception{
		p = Pattern.compile(data);
	}
	@Override
	public boolean matches(MFile mfile){
		return p.matcher(mfile.name).matches();
	}
}
