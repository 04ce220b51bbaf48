/*
 * Describes one column as four final values, which DBFReader builds from a field descriptor and
 * DBFWriter writes back. newDateFormat gives both sides the same yyyyMMdd form in UTC, so a stored
 * date keeps its calendar day whatever the default zone is.
 */
package com.ixnovia.io.dbf;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * One column of a dBase III table: name (at most 10 characters), type C, N, F, L or D, width and decimals.
 */
public class DBFField {
    private final String name;
    private final char type;
    private final int length;
    private final int decimalCount;

    public DBFField(String name, char type, int length, int decimalCount) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.decimalCount = decimalCount;
    }

    public String getName() {
        return name;
    }

    public char getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public int getDecimalCount() {
        return decimalCount;
    }

    /**
     * The text form of a D (date) cell, yyyyMMdd, read and written in UTC.
     */
    static SimpleDateFormat newDateFormat() {
        // A new instance is made per call, because one SimpleDateFormat must not serve several
        // threads at once.
        SimpleDateFormat result = new SimpleDateFormat("yyyyMMdd");
        result.setTimeZone(TimeZone.getTimeZone("UTC"));
        return result;
    }
}
