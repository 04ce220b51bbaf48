/*
 * A static helper; a null text throws NullPointerException at getBytes, and "é" encodes to "w6k=".
 */
package com.ixnovia.apputils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64EncoderDecoder {

    /**
     * @return the Base64 of the text's UTF-8 bytes
     */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
