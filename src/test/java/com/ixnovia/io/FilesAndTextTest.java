/*
 * Round-trips files through the io helpers in a per-test temporary directory. The tests cover gzip
 * and bzip2 decompression, tar.gz creation, zips built from trees, maps and lists, checksums and
 * byte-order conversions, delimited text parsing and XML escaping. Archives are written or read
 * with JDK and Commons Compress streams, so each helper is checked against an independent
 * implementation.
 */
package com.ixnovia.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesAndTextTest {
    @TempDir
    Path dir;

    /**
     * Creates any missing parent directories first, so nested names such as tree/sub/b.txt can be
     * written.
     */
    private File write(String name, String text) throws Exception {
        File f = dir.resolve(name).toFile();
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    @Test
    void decompressesAndMakesTarGz() throws Exception {
        File gz = dir.resolve("a.gz").toFile(), bz = dir.resolve("a.bz2").toFile();
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
            out.write("gzip text".getBytes(StandardCharsets.UTF_8));
        }
        try (OutputStream out = new BZip2CompressorOutputStream(new FileOutputStream(bz))) {
            out.write("bzip text".getBytes(StandardCharsets.UTF_8));
        }
        File outGz = dir.resolve("a.txt").toFile(), outBz = dir.resolve("b.txt").toFile();
        // Both decompressors write the plain text to the given output file: one through an
        // instance, the other through a static call.
        new GZDecompressor().dounzip(gz, outGz);
        BZDecompressor.unzipBZ(bz, outBz);
        assertEquals("gzip text", Files.readString(outGz.toPath()));
        assertEquals("bzip text", Files.readString(outBz.toPath()));

        File tgz = dir.resolve("a.tar.gz").toFile();
        // The second argument names the single tar entry, independent of the source file's own
        // name.
        new GZipper().deflate(outGz, "hello.txt", tgz);
        try (TarArchiveInputStream tar = new TarArchiveInputStream(new GzipCompressorInputStream(new FileInputStream(tgz)))) {
            TarArchiveEntry entry = tar.getNextEntry();
            assertEquals("hello.txt", entry.getName());
            assertEquals("gzip text", new String(tar.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void zipsAndUnzipsTreesListsAndMaps() throws Exception {
        File a = write("tree/a.txt", "A"), b = write("tree/sub/b.txt", "B");
        File zip = dir.resolve("tree.zip").toFile();
        // Entry names are relative to the zipped directory and use / as separator; the list is
        // sorted before comparing, so its order does not matter.
        Zipper.zipDir(dir.resolve("tree").toFile(), zip);
        assertEquals(List.of("a.txt", "sub/b.txt"), Zipper.getFileList(zip).stream().sorted().toList());
        File out = dir.resolve("out").toFile();
        Zipper.unzipTo(zip, out);
        assertEquals("B", Files.readString(out.toPath().resolve("sub/b.txt")));

        Map<File, String> named = new LinkedHashMap<>();
        named.put(a, "first.txt");
        named.put(b, "second.txt");
        File mapZip = dir.resolve("map.zip").toFile();
        Zipper.zip(named, mapZip);
        // Entries take the map's values as names and, with a LinkedHashMap, appear in insertion
        // order.
        assertEquals(List.of("first.txt", "second.txt"), Zipper.getFileList(mapZip));
        File listZip = dir.resolve("list.zip").toFile();
        // zipList takes paths as strings, and only the entry count is checked.
        Zipper.zipList(List.of(a.getPath()), listZip.getPath());
        assertEquals(1, Zipper.getFileList(listZip).size());

        // An entry named ../escape.txt would resolve outside the target directory, so unzipTo must
        // throw rather than write it.
        File evil = dir.resolve("evil.zip").toFile();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(evil))) {
            zos.putNextEntry(new ZipEntry("../escape.txt"));
            zos.write(1);
        }
        assertThrows(Exception.class, () -> Zipper.unzipTo(evil, out));
    }

    @Test
    void checksumsAndByteConversions() throws Exception {
        File f = write("sum.txt", "hello");
        // MD5 comes back as upper-case hex with no separators.
        assertEquals("5D41402ABC4B2A76B9719D911017C592", ByteUtils.MD5.getChecksum(f));
        // CRC-32 is returned as an unsigned value held in a long.
        assertEquals(0x3610A686L, ByteUtils.CRC32.getChecksum("hello".getBytes(StandardCharsets.UTF_8)));
        byte[] bytes = new byte[8];
        // Writes the low 4 bytes of the value at offset 0, least significant first, so bytes[0]
        // holds 0x04.
        ByteUtils.longToBytesLittleEndian(0x01020304L, 0, 4, bytes);
        assertEquals(4, bytes[0]);
        assertEquals(0x01020304L, ByteUtils.bytesToLongLittleEndian(bytes, 0, 4));
        // Big-endian over 2 bytes overwrites the start of the same buffer, and reading it back
        // must give 0x0102.
        ByteUtils.longToBytesBigEndian(0x0102L, 0, 2, bytes);
        assertEquals(0x0102L, ByteUtils.bytesToLongBigEndian(bytes, 0, 2));
        // A double takes all 8 bytes, and the round trip must be exact.
        ByteUtils.doubleToBytesLittleEndian(-37.5, 0, 8, bytes);
        assertEquals(-37.5, ByteUtils.bytesToDoubleLittleEndian(bytes, 0, 8));
    }

    @Test
    void readsDelimitedTextWithHeadings() throws Exception {
        DelimitedRecordSet rs = new DelimitedRecordSet();
        // The input is a header line, a full row, a short row with only the first field, and a row
        // with empty first and last fields.
        rs.load(new StringReader("a,b,c\n1,x,2.5\nz\n,y,\n"));
        assertArrayEquals(new String[] { "a", "b", "c" }, rs.getColHeadingNames());
        // next returns 1 after reading a row and -1 once the rows run out.
        assertEquals(1, rs.next());
        assertEquals(1, rs.getInt("a"));
        // Index access is zero-based, so 1 is column b.
        assertEquals("x", rs.getString(1));
        assertEquals(2.5, rs.getDouble("c"));
        assertEquals(1, rs.next());
        assertEquals("z", rs.getString("a"));
        // A field missing from a short row reads as null, just like an empty field.
        assertNull(rs.getString("c"));
        assertEquals(1, rs.next());
        assertNull(rs.getString("a"));
        assertEquals("y", rs.getString("b"));
        assertNull(rs.getString("c"));
        assertEquals(-1, rs.next());
        // A quoted field may contain the delimiter; the quotes are stripped, even when the field
        // ends the line.
        assertEquals(List.of("a", "b,c", "d"), new DelimitedQuotedFieldParser(',').apply("a,\"b,c\",d"));
        assertEquals(List.of("a", "b"), new DelimitedQuotedFieldParser(',').apply("a,\"b\""));
    }

    @Test
    void writesEscapedXml() {
        StringWriter text = new StringWriter();
        // Output goes to the StringWriter, and flush is called before the text is read.
        XMLWriter xml = new XMLWriter(text);
        xml.writeXMLDescriptor("1.0", "UTF-8");
        Map<String, String> props = new LinkedHashMap<>();
        props.put("q", "a<b & \"c\"?");
        xml.writeOpenTag("root", props);
        xml.writeTag("v", "x > y");
        xml.writeTagCDATA("c", "<raw>");
        xml.print('!');
        xml.writeCloseTag("root");
        xml.flush();
        String out = text.toString();
        assertTrue(out.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"), out);
        // Attribute values escape <, &, the double quote and, as a numeric reference, the question
        // mark.
        assertTrue(out.contains("<root q=\"a&lt;b &amp; &quot;c&quot;&#63;\">"), out);
        assertTrue(out.contains("<v>x &gt; y</v>"), out);
        // CDATA content stays unescaped, and each element ends with a newline, so the raw
        // character from print sits directly before </root>.
        assertTrue(out.contains("<c><![CDATA[<raw>]]></c>\n!</root>"), out);
    }
}
