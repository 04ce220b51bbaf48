/*
 * The constructor opens the file, decodes the 32-byte header and the 32-byte field descriptors,
 * and leaves the stream at the first record. Each nextRecord call reads one fixed-length record
 * and converts its cells by field type. It stops when the header's record count is reached or the
 * file runs out. The reader owns the stream, and close releases it.
 */
package com.ixnovia.io.dbf;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a dBase III (.dbf) file row by row. Deleted rows are returned too, so rows stay paired with shapes.
 */
public class DBFReader implements Closeable {
    private final DataInputStream in;
    private final DBFHeader header = new DBFHeader();
    private int read;

    public DBFReader(File file) throws IOException {
        in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            byte[] head = new byte[32];
            in.readFully(head);
            header.recordCount = le(head, 4, 4);
            header.headerLength = le(head, 8, 2);
            header.recordLength = le(head, 10, 2);
            List<DBFField> fields = new ArrayList<>();
            int used = 32;
            // A descriptor is read only while 32 more bytes fit before headerLength, so the
            // terminator byte is never taken as a field: with two fields headerLength is 97, and
            // the loop stops at 96.
            while (used + 32 < header.headerLength) {
                byte[] d = new byte[32];
                in.readFully(d);
                used += 32;
                int end = 0;
                while (end < 11 && d[end] != 0) {
                    end++;
                }
                fields.add(new DBFField(new String(d, 0, end, StandardCharsets.ISO_8859_1), (char) d[11], d[16] & 0xff, d[17] & 0xff));
            }
            // Skips what is left of the header, normally the terminator, so that the records start
            // next.
            in.skipBytes(header.headerLength - used);
            header.fields = fields.toArray(new DBFField[0]);
        } catch (IOException e) {
            // The stream is closed before rethrowing, because a failed constructor leaves the
            // caller nothing to close.
            in.close();
            throw e;
        }
    }

    private static int le(byte[] b, int off, int len) {
        int v = 0;
        for (int i = len - 1; i >= 0; i--) {
            // Adds the highest byte first and shifts it up, so bytes 0x61, 0x00 give 97.
            v = (v << 8) | (b[off + i] & 0xff);
        }
        return v;
    }

    public DBFHeader getHeader() {
        return header;
    }

    /**
     * @return the next row (String, Double, Boolean, Date or null per cell), or null after the last
     */
    public Object[] nextRecord() throws IOException {
        if (read >= header.recordCount) {
            return null;
        }
        byte[] rec = new byte[header.recordLength];
        try {
            in.readFully(rec);
        } catch (EOFException e) {
            // A file shorter than its count ends quietly, as at the end, and read is not
            // incremented.
            return null;
        }
        read++;
        Object[] row = new Object[header.fields.length];
        // Byte 0 is the deletion flag and is not examined.
        int pos = 1;
        for (int i = 0; i < row.length; i++) {
            DBFField f = header.fields[i];
            // Trimming removes padding on both sides, so a cell "  ab " reads as "ab".
            String text = new String(rec, pos, f.getLength(), StandardCharsets.ISO_8859_1).trim();
            pos += f.getLength();
            row[i] = parse(f.getType(), text);
        }
        return row;
    }

    private static Object parse(char type, String text) {
        switch (type) {
            case 'C':
                return text;
            case 'N':
            case 'F':
                return text.isEmpty() ? null : Double.valueOf(text);
            case 'L':
                // A "?" means undefined; T, t, Y or y gives true, and any other first character
                // gives false.
                return text.isEmpty() || "?".equals(text) ? null : Boolean.valueOf("TtYy".indexOf(text.charAt(0)) >= 0);
            case 'D':
                if (text.isEmpty()) {
                    return null;
                }
                try {
                    return DBFField.newDateFormat().parse(text);
                } catch (java.text.ParseException e) {
                    return null;
                }
            default:
                return text;
        }
    }

    public void close() throws IOException {
        in.close();
    }
}
