/*
 * Checks how FileMatcher combines numbered operands into named whitelist and blacklist rules. A
 * file passes only when it meets every operand of some whitelist rule and no blacklist rule
 * matches it. A matcher with no rules at all passes everything.
 */
package com.ixnovia.apputils.filematcher;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FileMatcherTest {

    @Test
    void passesFilesByWhitelistAndBlacklistRules() throws Exception {
        long old = System.currentTimeMillis() - 48 * 3600000L;
        FileMatcher none = new FileMatcher();
        assertTrue(none.matches(new MFile(5, "any.bin", old)));

        FileMatcher m = new FileMatcher();
        m.addOperand(1, Operand.OperandType.NAME, ".*\\.txt");
        m.addOperand(2, Operand.OperandType.SIZE, "0,1000");
        m.addOperand(3, Operand.OperandType.NAME, "secret.*");
        // The date operand type is looked up by its text id; with "ANY|24", a file modified two
        // days ago passes and one modified now does not.
        m.addOperand(4, Operand.OperandType.fromID("date"), "ANY|24");
        m.addRule(true, "small text", new int[] { 1, 2, 4 });
        m.addRule(false, "no secrets", new int[] { 3 });
        assertTrue(m.matches(new MFile(10, "a.txt", old)));
        // The name matches, but 5000 falls outside the size range 0 to 1000, so the only whitelist
        // rule fails.
        assertFalse(m.matches(new MFile(5000, "a.txt", old)));
        assertFalse(m.matches(new MFile(10, "a.doc", old)));
        assertFalse(m.matches(new MFile(10, "secret.txt", old)));
        assertFalse(m.matches(new MFile(10, "a.txt", System.currentTimeMillis())));

        FileMatcher blackOnly = new FileMatcher();
        blackOnly.addOperand(1, Operand.OperandType.NAME, "x");
        blackOnly.addRule(false, "x", new int[] { 1 });
        // With only blacklist rules, "y" escapes the blacklist yet still fails, because no
        // whitelist rule admits it.
        assertFalse(blackOnly.matches(new MFile(1, "y", old)));
    }
}
