/*
 * Both methods go through toString, so they accept any object.
 */
package com.ixnovia.apputils;

/**
 * Turns empty values into null and null into empty text.
 */
public class Nullifier {

    /**
     * @return null when the value is null or its text is empty, else its text
     */
    public static String nullify(Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString();
        // Only empty text maps to null; " " stays as one space.
        return text.isEmpty() ? null : text;
    }

    /**
     * @return "" for null, else the value's text
     */
    public static String notNull(Object value) {
        return value == null ? "" : value.toString();
    }
}
