/*
 * Skips leading whitespace itself, so blank input returns null instead of a parse error, then
 * hands the rest to a fresh JSONParser.
 */
package com.ixnovia.io.json.impl;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.function.Function;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Parses one JSON value with json-simple: objects as Map, arrays as List, integers as Long, decimals as Double.
 * Empty input gives null. The reader is not closed.
 */
public class JSONParserToObjectWrapper implements Function<Reader,Object> {

    public Object apply(Reader reader) {
        try {
            PushbackReader in = new PushbackReader(reader);
            int c;
            do {
                c = in.read();
            } while (c >= 0 && Character.isWhitespace(c));
            if (c < 0) {
                return null;
            }
            // Pushing back the first non-space character lets the parser see it; one character
            // fits the default buffer.
            in.unread(c);
            return new JSONParser().parse(in);
        } catch (IOException | ParseException e) {
            // Read and syntax errors surface as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
