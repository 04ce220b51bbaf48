/*
 * A named conjunction: a file passes only if every operand accepts it, checked in order and
 * stopping at the first failure; with no operands, every file passes.
 */
package com.ixnovia.apputils.filematcher;

import java.util.ArrayList;
import java.util.List;

public class MFileRule {
	public String name;
	public final List<MFileOperand> and_operands = new ArrayList<MFileOperand>();
	public boolean matches(MFile mfile){
		for(MFileOperand operand : and_operands){
			if (!operand.matches(mfile))
				return false;
		}
		return true;
	}
}
