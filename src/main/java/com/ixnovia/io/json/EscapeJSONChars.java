/*
 * Makes one pass over the text: backslash, quote, tab, CR and LF get their two-character escapes,
 * and everything at or above space is copied as is.
 */
package com.ixnovia.io.json;

import java.util.function.UnaryOperator;

/**
 * Escapes the body of a JSON string (without the quotes) the way SimpleJSONWriter does.
 */
public class EscapeJSONChars implements UnaryOperator<String> {

    public String apply(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\t': sb.append("\\t"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                default: sb.append(c < ' ' ? ' ' : c);
            }
        }
        return sb.toString();
    }
}
