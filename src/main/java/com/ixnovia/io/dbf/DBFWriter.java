/*
 * Holds field definitions and rows in memory; write then emits the whole table in one pass:
 * header, descriptors, terminator, fixed-width records and an end marker. Rows are kept by
 * reference and only read when write runs.
 */
package com.ixnovia.io.dbf;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes a dBase III (version 0x03) table. A null row is written blank.
 */
public class DBFWriter {
    private DBFField[] fields = new DBFField[0];
    private final List<Object[]> records = new ArrayList<>();

    public void setFields(DBFField[] fields) {
        this.fields = fields;
    }

    public void addRecord(Object[] row) {
        records.add(row);
    }

    public void write(OutputStream out) throws IOException {
        // The extra byte is each record's deletion flag, so widths 10 and 5 give a record length
        // of 16.
        int recordLength = 1;
        for (DBFField f : fields) {
            recordLength += f.getLength();
        }
        // The header, one 32-byte descriptor per field and the terminator: two fields give 97.
        int headerLength = 32 + 32 * fields.length + 1;
        byte[] head = new byte[32];
        head[0] = 0x03;
        Calendar now = Calendar.getInstance();
        // The date of last update comes from the local clock, with years counted from 1900.
        head[1] = (byte) (now.get(Calendar.YEAR) - 1900);
        head[2] = (byte) (now.get(Calendar.MONTH) + 1);
        head[3] = (byte) now.get(Calendar.DAY_OF_MONTH);
        le(head, 4, records.size(), 4);
        le(head, 8, headerLength, 2);
        le(head, 10, recordLength, 2);
        out.write(head);
        for (DBFField f : fields) {
            byte[] d = new byte[32];
            byte[] name = f.getName().getBytes(StandardCharsets.ISO_8859_1);
            // Names are cut to 10 bytes; byte 10 stays zero and ends the name for the reader.
            System.arraycopy(name, 0, d, 0, Math.min(10, name.length));
            d[11] = (byte) f.getType();
            d[16] = (byte) f.getLength();
            d[17] = (byte) f.getDecimalCount();
            out.write(d);
        }
        out.write(0x0D);
        for (Object[] row : records) {
            out.write(' ');
            for (int i = 0; i < fields.length; i++) {
                // A null row, or one shorter than the field list, gets blank cells.
                Object value = row != null && i < row.length ? row[i] : null;
                out.write(cell(fields[i], value).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        out.write(0x1A);
    }

    private static void le(byte[] b, int off, int value, int len) {
        for (int i = 0; i < len; i++) {
            b[off + i] = (byte) (value >>> (8 * i));
        }
    }

    private static String cell(DBFField f, Object value) {
        int len = f.getLength();
        String text = "";
        boolean right = false;
        if (value != null) {
            switch (f.getType()) {
                case 'N':
                case 'F':
                    // Locale.ROOT keeps '.' as the decimal separator, so 3.14159 with 2 decimals
                    // in width 8 becomes "    3.14". The value must be a Number.
                    text = String.format(Locale.ROOT, "%." + f.getDecimalCount() + "f", ((Number) value).doubleValue());
                    right = true;
                    break;
                case 'L':
                    text = ((Boolean) value) ? "T" : "F";
                    break;
                case 'D':
                    text = DBFField.newDateFormat().format((Date) value);
                    break;
                default:
                    text = value.toString();
            }
        }
        // Text that is too long is cut from the right, so "12345.67" in width 5 is written as
        // "12345".
        if (text.length() > len) {
            text = text.substring(0, len);
        }
        return right ? String.format("%" + len + "s", text) : String.format("%-" + len + "s", text);
    }
}
