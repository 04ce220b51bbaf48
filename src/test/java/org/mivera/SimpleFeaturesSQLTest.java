/*
 * Writes and parses WKT geometry with the SimpleFeaturesSQL constants. Points are held as
 * {latitude, longitude} arrays, while WKT puts longitude first. getParser chooses a codec from the
 * text's leading keyword, and parse casts that codec to whatever result type the call site
 * expects.
 */
package org.mivera;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

class SimpleFeaturesSQLTest {

    @SuppressWarnings("unchecked")
    private static <V> V parse(String wkt) {
        // The cast is unchecked, so a wrong expected type fails only where the result is used.
        return ((SimpleFeaturesSQL_IO<V>) SimpleFeaturesSQL.getParser(wkt)).parseLatLng(wkt);
    }

    @Test
    void writesAndParsesWkt() {
        List<double[]> line = List.of(new double[] { 10, 30 }, new double[] { 20, 40 });
        // Latitude 10 and longitude 20 are written longitude first, and true adds a third
        // coordinate of 0.
        assertEquals("POINT(20.0 10.0 0)", SimpleFeaturesSQL.POINT.toString(10, 20, true));
        assertEquals("LINESTRING(30.0 10.0, 40.0 20.0)", SimpleFeaturesSQL.LINESTRING.toString(line));
        // The polygon ring is written in reverse order of the input points.
        assertEquals("POLYGON((40.0 20.0, 30.0 10.0))", SimpleFeaturesSQL.POLYGON.toString(line));
        assertArrayEquals(new double[] { 10, 20 }, parse("POINT(20 10)"));
        assertArrayEquals(new double[] { 20, 40 }, SimpleFeaturesSQLTest.<List<double[]>>parse(SimpleFeaturesSQL.LINESTRING.toString(line)).get(1));
        // Only the prefix decides, so unfinished text still yields MULTIPOLYGON rather than the
        // POLYGON whose name it contains.
        assertSame(SimpleFeaturesSQL.MULTIPOLYGON, SimpleFeaturesSQL.getParser("MULTIPOLYGON((("));

        List<double[]> points = parse(SimpleFeaturesSQL.MULTIPOINT.toString(line));
        assertArrayEquals(new double[] { 20, 40 }, points.get(1));
        // Points wrapped in their own parentheses parse too.
        assertEquals(2, SimpleFeaturesSQLTest.<List<double[]>>parse("MULTIPOINT((30 10), (40 20))").size());

        List<List<double[]>> lines = parse(SimpleFeaturesSQL.MULTILINESTRING.toString(List.of(line, line.subList(0, 1))));
        assertEquals(2, lines.size());
        assertEquals(1, lines.get(1).size());

        List<List<double[]>> polygons = parse("MULTIPOLYGON(((30 20, 45 40, 30 20)), ((15 5, 40 10, 15 5)))");
        assertEquals(2, polygons.size());
        // The second polygon's first WKT pair, 15 5, becomes latitude 5 and longitude 15.
        assertArrayEquals(new double[] { 5, 15 }, polygons.get(1).get(0));
        List<List<double[]>> again = parse(SimpleFeaturesSQL.MULTIPOLYGON.toString(polygons));
        // That ring reads the same reversed, so index 1 is {10, 40} whether or not writing
        // reverses it.
        assertArrayEquals(new double[] { 10, 40 }, again.get(1).get(1));
    }
}
