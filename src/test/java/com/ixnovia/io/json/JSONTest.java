/*
 * Tests the JSON parser and writers, the JSONP wrapper, and the GeoJSON reader and writer. Parsing
 * checks the Java types each JSON value becomes, reading with and without a leading byte sequence
 * and through a long value, and stream input. Writing is checked by parsing the output again and
 * comparing values. The GeoJSON tests parse a feature collection, look at its bounds, sorting and
 * kept extra members, write it to a file and read it back equal.
 */
package com.ixnovia.io.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixnovia.io.JSONWriter;

/**
 * Each test gets its own temporary directory in dir, so the files written here do not clash.
 */
class JSONTest {
    @TempDir
    Path dir;

    @Test
    void parsesTextFilesAndStreams() throws Exception {
        // One object covers every value kind: an integer, a decimal, a boolean, a string with an
        // escaped quote, null, and a nested array holding an object.
        Map m = SimpleJSONParser.parseStringAsObject("{\"n\":5,\"d\":2.5,\"b\":true,\"s\":\"a\\\"b\",\"z\":null,\"l\":[1,{\"k\":\"v\"}]}");
        // Whole numbers come back as Long and numbers with a fraction as Double, so 5 must be
        // compared with 5L.
        assertEquals(5L, m.get("n"));
        assertEquals(2.5, m.get("d"));
        assertEquals(Boolean.TRUE, m.get("b"));
        assertEquals("a\"b", m.get("s"));
        // A null value keeps its key in the map, which containsKey shows where get alone could
        // not.
        assertTrue(m.containsKey("z"));
        JSONArrayFacade list = new JSONArrayFacade((List) m.get("l"));
        // The element is parsed as a Long 1, and getDouble converts it to 1.0.
        assertEquals(1.0, list.getDouble(0));
        assertEquals("v", list.getObject(1).getAny("k"));
        // An empty input gives null rather than an empty map or an exception.
        assertNull(SimpleJSONParser.parseObject(new char[0]));

        File f = dir.resolve("a.json").toFile();
        // The file starts with three fixed bytes before the UTF-8 text, and parseCheckUTF8 must
        // still find the key and read the non-ASCII letter.
        Files.write(f.toPath(), concat(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, "{\"city\":\"Zürich\"}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("Zürich", SimpleJSONParser.parseCheckUTF8(f).get("city"));
        // A string value longer than a million characters comes before the key, so the key must
        // still be found after a very long value.
        Files.writeString(f.toPath(), "{\"pad\":\"" + "x".repeat(1100000) + "\",\"city\":\"Zürich\"}");
        assertEquals("Zürich", SimpleJSONParser.parseCheckUTF8(f).get("city"));
        // Stream input with a named charset gives a list of Longs, compared here with List.of(1L,
        // 2L).
        assertEquals(List.of(1L, 2L), SimpleJSONParser.parseArray(new ByteArrayInputStream("[1,2]".getBytes()), "UTF-8"));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    void writesJsonAndJsonp() throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", "tab\there \"q\" \\");
        data.put("list", List.of(1, 2.5, true));
        data.put("none", null);
        // The name holds a tab, quotes and a backslash, so it only survives the round trip if the
        // writer escapes each of them.
        String json = SimpleJSONWriter.writeDataObject(data);
        assertEquals(data.get("name"), SimpleJSONParser.parseStringAsObject(json).get("name"));
        // The int 1 is written as 1 and read back as a Long, while 2.5 and true keep their values.
        assertEquals(List.of(1L, 2.5, true), SimpleJSONParser.parseStringAsObject(json).get("list"));

        StringWriter text = new StringWriter();
        // The facade wraps the JSON in a call to the callback name, and closing it in
        // try-with-resources ends the output.
        try (JSONPrintWriterFacade p = new JSONPrintWriterFacade(text, "cb")) {
            p.print(data);
        }
        assertTrue(text.toString().startsWith("cb("), text.toString());
        // Both forms are accepted: the call may end with or without a semicolon.
        assertTrue(text.toString().trim().endsWith(")") || text.toString().trim().endsWith(");"), text.toString());

        // Removing spaces lets the check hold whatever spacing the writer puts between elements of
        // a primitive long array.
        assertEquals("[1,2]", SimpleJSONWriter.writeDataObject(new long[] { 1, 2 }).replace(" ", ""));

        StringWriter old = new StringWriter();
        JSONWriter writer = new JSONWriter(old);
        writer.writeObject(List.of("x"));
        writer.flush();
        // The JSONWriter in com.ixnovia.io writes a list as a JSON array, and flush pushes the
        // text through to the StringWriter.
        assertEquals("[\"x\"]", old.toString().trim());
    }

    /**
     * The two features come out of order on purpose, id 2 before id 1, with id 1 having the
     * earlier start, so sorting by id and sorting by time both move it to the front. The crs
     * member is not a standard member of the collection and must be kept in otherProperties.
     */
    static final String FC = "{\"type\":\"FeatureCollection\",\"crs\":{\"type\":\"name\"},\"features\":["
            + "{\"type\":\"Feature\",\"id\":2,\"when\":{\"type\":\"Instant\",\"start\":\"2020-05-01T10:00:00\"},"
            + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[144.9,-37.8],[145.0,-37.8],[145.0,-37.7],[144.9,-37.8]]]},\"properties\":{\"name\":\"Zone\"}},"
            + "{\"type\":\"Feature\",\"id\":1,\"when\":{\"type\":\"Instant\",\"start\":\"2019-01-01\"},"
            + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[144.95,-37.9]},\"properties\":{\"n\":3}}]}";

    @Test
    void parsesGeoJsonAndWritesItBackEqual() throws Exception {
        // The polygon reaches latitude -37.7 and longitude 145.0, and the point lies further south
        // at -37.9, so the bounds take points from both geometries.
        GeoJSONFeatureCollection fc = (GeoJSONFeatureCollection) new GeoJSONParser().parse(FC.toCharArray());
        assertEquals(2, fc.features.size());
        assertEquals(-37.7, fc.getNE().latitude);
        assertEquals(145.0, fc.getNE().longitude);
        assertEquals(-37.9, fc.getSW().latitude);
        assertTrue(fc.getCenter().isSet());
        assertTrue(fc.otherProperties.containsKey("crs"));
        // Sorts the features list in place, so later index lookups see id 1 at index 0 and the
        // polygon feature at index 1.
        fc.sortByID();
        assertEquals(1L, fc.features.get(0).getID_AsLong());
        // Returns a list ordered by start time, which puts id 1 first because its start is the
        // earlier one.
        List<GeoJSONFeature> byTime = fc.getTimeSorted();
        assertEquals(1L, byTime.get(0).getID_AsLong());
        assertEquals("Zone", fc.features.get(1).properties.getAny("name"));

        File out = dir.resolve("out.geojson").toFile();
        // Closing the writer in try-with-resources is what finishes the file before it is parsed
        // again.
        try (GeoJSONWriter w = GeoJSONWriter.initAsFeatureCollection(out)) {
            w.writeFeatures(fc);
        }
        GeoJSONFeatureCollection again = GeoJSONParser.parseFeatureCollection(out);
        assertEquals(2, again.features.size());
        List<String> coords = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            assertEquals(fc.features.get(i).getID_AsString(), again.features.get(i).getID_AsString());
            // Properties and coordinates are compared through copies and through written JSON
            // text, so the round trip has to keep both the values and the nesting.
            assertEquals(fc.features.get(i).copyProperties(), again.features.get(i).copyProperties());
            coords.add(SimpleJSONWriter.writeDataObject(again.features.get(i).getCoordinates()));
            assertEquals(SimpleJSONWriter.writeDataObject(fc.features.get(i).getCoordinates()), coords.get(i));
        }

        // a feature without geometry is written back as "geometry": null
        GeoJSONFeatureCollection none = (GeoJSONFeatureCollection) new GeoJSONParser().parse(
                "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"id\":9,\"geometry\":null,\"properties\":{\"n\":9}}]}".toCharArray());
        // The same file is overwritten, so the read that follows sees only the one feature without
        // geometry.
        try (GeoJSONWriter w = GeoJSONWriter.initAsFeatureCollection(out)) {
            w.writeFeatures(none);
        }
        again = GeoJSONParser.parseFeatureCollection(out);
        assertNull(again.features.get(0).geometry);
        assertEquals(none.features.get(0).copyProperties(), again.features.get(0).copyProperties());

        // a polygon with no rings has the default centre and the least area
        GeoJSONParser.MultiPolygon multi = (GeoJSONParser.MultiPolygon) GeoJSONParser.parseGeometry(SimpleJSONParser.parseStringAsObject(
                "{\"type\":\"MultiPolygon\",\"coordinates\":[[],[[[144.9,-37.8],[145.0,-37.8],[145.0,-37.7],[144.9,-37.8]]]]}"));
        // The empty polygon leaves its centre unset.
        assertFalse(multi.items.get(0).getCenter().isSet());
        // The polygon with a ring has the larger area, so it is chosen as the largest.
        assertSame(multi.items.get(1), multi.getLargestPolygon());
    }
}
