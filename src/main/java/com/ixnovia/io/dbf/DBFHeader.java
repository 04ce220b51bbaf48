/*
 * A plain holder that DBFReader fills; the lengths are in bytes and the fields follow file order.
 */
package com.ixnovia.io.dbf;

/**
 * The header of a dBase III file: record count, header and record length, and the fields.
 */
public class DBFHeader {
    public int recordCount;
    public int headerLength;
    public int recordLength;
    public DBFField[] fields;
}
