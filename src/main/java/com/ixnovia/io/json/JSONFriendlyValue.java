/*
 * Turns a Java value into JSON literal text: null and the empty string both become null, numbers
 * and booleans are written bare, and anything else is quoted after escaping by EscapeJSONChars, so
 * abc gives "abc".
 */
package com.ixnovia.io.json;

import java.util.function.Function;
import java.util.function.UnaryOperator;

public class JSONFriendlyValue implements Function<Object, String> {
    
    public final UnaryOperator<String> fixChars = new EscapeJSONChars();
    
    public static final String NULL="null";
    
    @Override
    public String apply(Object data) {
        if (data == null) {
            return NULL;
        }
        if ((data instanceof String)){
            String d = (String) data;
            if (d.length() == 0) {
                //Empty strings are written as null
                return NULL;
            }
        }
        if((data instanceof Number)||(data instanceof Boolean)){
            return data.toString();
        }
        return "\"" + fixChars.apply(data.toString()) + "\"";
    }
    
}
