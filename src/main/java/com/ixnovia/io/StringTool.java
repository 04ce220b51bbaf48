/*
 * Stateless text helpers: literal replacement, splitting into strings, doubles or ints, uppercase
 * hex of bytes, and a function that renders a parameter map as a URL query. The number splitters
 * quote the delimiter, so '.' or '|' match literally and not as regular expressions.
 */
package com.ixnovia.io;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Static text helpers.
 */
public class StringTool {

    /**
     * Replaces every occurrence of the literal text find.
     */
    public static String replaceAll(String text, String find, String replaceWith) {
        // Unlike String.replaceAll, neither find nor replaceWith is treated as a regular
        // expression or a replacement pattern.
        return text.replace(find, replaceWith);
    }

    /**
     * Splits on the delimiter; empty tokens inside are kept as "", empty tokens at the end are dropped.
     */
    public static String[] split(String text, char delim) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = text.indexOf(delim); i >= 0; i = text.indexOf(delim, start)) {
            parts.add(text.substring(start, i));
            start = i + 1;
        }
        parts.add(text.substring(start));
        int n = parts.size();
        // Keeps at least one part: "a,,b," gives [a, "", b], while ",," or "" gives a single "".
        while (n > 1 && parts.get(n - 1).isEmpty()) {
            n--;
        }
        return parts.subList(0, n).toArray(new String[0]);
    }

    public static double[] splitDouble(String text, String delim) {
        // An empty text still yields one "" part, which parseDouble rejects with
        // NumberFormatException; "1, 2.5" split on "," gives {1.0, 2.5}.
        String[] parts = text.split(java.util.regex.Pattern.quote(delim));
        double[] result = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Double.parseDouble(parts[i].trim());
        }
        return result;
    }

    public static int[] splitInt(String text, String delim) {
        String[] parts = text.split(java.util.regex.Pattern.quote(delim));
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    public static String printHexBinary(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask gives the unsigned value, so byte -1 prints as "FF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Turns a map into URL parameters "k=v&amp;k=v"; null or empty gives null (no parameters).
     */
    public static class ConvertUrlAddressParamsToString implements Function<Map<String, ? extends Object>, String> {
        public String apply(Map<String, ? extends Object> params) {
            if (params == null || params.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, ? extends Object> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // UTF-8 form encoding turns spaces into '+', and a null value leaves "key=" with
                // nothing after it: {a="x y", b=null} gives "a=x+y&b=".
                sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=');
                if (e.getValue() != null) {
                    sb.append(URLEncoder.encode(e.getValue().toString(), StandardCharsets.UTF_8));
                }
            }
            return sb.toString();
        }
    }
}
