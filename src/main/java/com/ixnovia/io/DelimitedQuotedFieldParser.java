package com.ixnovia.io;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

// Splits a line on the delimiter; text between double quotes forms one field and may contain the delimiter.
// The character right after a closing quote is skipped.
// White space is not trimmed, so " test" keeps its leading space.
public class DelimitedQuotedFieldParser implements Function<String,List<String>> {
	private final char DELIM;
	public DelimitedQuotedFieldParser() {this(',');}
	public DelimitedQuotedFieldParser(char c) {DELIM = c;}

    public List<String> apply (String line) {
    	List<String> result = new ArrayList<>();
    	boolean openedQuote = false;
    	StringBuilder currentField = new StringBuilder();
    	for (int i=0; i<line.length(); i++) {
    		if (line.charAt(i) == '\"') {
    			// A quote in mid-field starts quoting; the text before it stays in the field.
    			if (!openedQuote)
    				openedQuote = true;
    			else {
    				// add field and be done with this quoted field
    				result.add(currentField.toString());
    				currentField = new StringBuilder();
    				openedQuote = false;
    				// Skips the delimiter after the closing quote: "a,b",c gives [a,b] and [c].
    				i += 1;
    			}
    		}
    		else if (line.charAt(i) == DELIM) {
    			if (!openedQuote) {
    				result.add(currentField.toString());
    				currentField = new StringBuilder();
    			}
    			else {currentField.append(line.charAt(i));}
    		}
    		else {currentField.append(line.charAt(i));}
    	}
		// The last field is added unless a closing quote at the very end has added it already, so
		// an empty line gives one empty field and "a," gives "a" and "".
		if (openedQuote || !line.endsWith("\""))
			result.add(currentField.toString());
		return result;
    }
}
