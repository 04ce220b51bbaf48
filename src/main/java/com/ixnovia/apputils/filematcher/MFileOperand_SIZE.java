/*
 * Accepts files whose size lies in a range read from 'min' or 'min,max'.
 */
package com.ixnovia.apputils.filematcher;

public class MFileOperand_SIZE extends MFileOperand{
	public long minSize = 0;
	public long maxSize = Long.MAX_VALUE;
	
	@Override
	public void compileRule(String data) throws Exception{
		int pos = data.indexOf(',');
		if (pos < 0)
			this.minSize = Long.parseLong(data.trim());
		else {
			this.minSize = Long.parseLong(data.substring(0,pos).trim());
			this.maxSize = Long.parseLong(data.substring(pos+1).trim());
		}
	}
	
	@Override
	public boolean matches(MFile mfile){
		// The maximum is exclusive: '100,200' accepts sizes 100 to 199, and a lone minimum leaves
		// no upper bound.
		return mfile.size >= minSize && mfile.size < maxSize;
	}
}
