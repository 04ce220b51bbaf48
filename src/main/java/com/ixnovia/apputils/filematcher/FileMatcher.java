/*
 * Decides whether a file passes a set of whitelist and blacklist rules. Operands are compiled and
 * stored by ID first. Each rule then captures the operands its IDs name, so operands must be added
 * before the rules that use them. A file matches when some whitelist rule accepts it and no
 * blacklist rule does.
 */
package com.ixnovia.apputils.filematcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileMatcher {
	/**
	 * Re-adding an ID later leaves rules already built unchanged, since they hold the operand
	 * objects themselves.
	 */
	private HashMap<Integer, MFileOperand> operands = new HashMap<Integer, MFileOperand>();
	private final List<MFileRule> whiteList = new ArrayList<MFileRule>();
	private final List<MFileRule> blackList = new ArrayList<MFileRule>();

	public void addOperand(int ID, Operand.OperandType type, String ruleData) throws Exception {
		MFileOperand operand = type.create();
		operand.ID = ID;
		// A bad ruleData makes compileRule throw before the operand is stored.
		operand.compileRule(ruleData);
		operands.put(ID, operand);
	}

	public void addOperand(Operand operand) throws Exception {
		addOperand(operand.ID, operand.type, operand.ruleData);
	}

	public void addRule(boolean addRuleToWhiteList_or_addRuleToBlackList, String ruleName, int[] andOperandIDs) throws Exception {
		MFileRule rule = new MFileRule();
		rule.name = ruleName;
		MFileOperand operand;
		for (int operandID : andOperandIDs) {
			operand = operands.get(operandID);
			rule.and_operands.add(operand);
		}
		if (addRuleToWhiteList_or_addRuleToBlackList)
			whiteList.add(rule);
		else
			blackList.add(rule);
	}

	public void addRule(Rule rule) throws Exception {
		addRule(rule.whiteList_or_blackList, rule.ruleName, rule.operandIDs);
	}

	/**
	 * With no rules at all, every file is accepted; with blacklist rules but an empty whitelist,
	 * every file is rejected.
	 */
	public boolean matches(MFile mfile) {
		if (whiteList.size() == 0 && blackList.size() == 0)
			return true;
		for (MFileRule w_rule : whiteList) {
			if (w_rule.matches(mfile)) {
				for (MFileRule b_rule : blackList) {
					if (b_rule.matches(mfile)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
}
