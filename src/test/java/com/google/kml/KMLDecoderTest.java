/*
 * Reads a KML string with KMLDecoder.readPlacemarks and checks points, LookAt, both kinds of
 * extended data, polygon rings, empty names, multi-geometries and placemarks nested in a folder.
 * The second test builds a Document in memory and collects its placemarks across folders.
 */
package com.google.kml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class KMLDecoderTest {

    /**
     * Four placemarks: a point with LookAt, Data and SchemaData; a polygon whose coordinates are
     * split by newlines, spaces and a tab; an empty-named multi-geometry; and a line inside a
     * Folder.
     */
    static final String KML = "<kml><Document>"
            + "<Placemark><name>P1</name><LookAt><longitude>13.4</longitude><latitude>52.5</latitude><range>500</range></LookAt>"
            + "<Point><coordinates>13.4,52.5,10</coordinates></Point>"
            + "<ExtendedData><Data name='a'><value>1</value></Data><SchemaData><SimpleData name='b'>2</SimpleData></SchemaData></ExtendedData></Placemark>"
            + "<Placemark><name>Area</name><Polygon><outerBoundaryIs><LinearRing><coordinates>\n    0,0,0  1,0,0\n    1,1,0\t0,0,0\n  </coordinates></LinearRing></outerBoundaryIs>"
            + "<innerBoundaryIs><LinearRing><coordinates>0.1,0.1,0 0.2,0.1,0 0.1,0.1,0</coordinates></LinearRing></innerBoundaryIs></Polygon></Placemark>"
            + "<Placemark><name></name><MultiGeometry><Point><coordinates>1,2</coordinates></Point><LineString><coordinates>1,2 3,4</coordinates></LineString></MultiGeometry></Placemark>"
            + "<Folder><name>F</name><Placemark><name>L1</name><LineString><coordinates>13.4,52.5,0 13.5,52.6,0</coordinates></LineString></Placemark></Folder>"
            + "</Document></kml>";

    @Test
    void readsPlacemarksWithTheirGeometryAndData() throws Exception {
        List<Placemark> placemarks = KMLDecoder.readPlacemarks(new ByteArrayInputStream(KML.getBytes(StandardCharsets.UTF_8)));
        // The Folder's placemark is counted too, so reading reaches placemarks nested below
        // Document.
        assertEquals(4, placemarks.size());

        Placemark p1 = placemarks.get(0);
        Point point = (Point) p1.object;
        // Coordinates are read as lon,lat,height: "13.4,52.5,10" gives longitude 13.4, latitude
        // 52.5 and height 10.
        assertEquals(52.5, point.coordinate.latitude);
        assertEquals(13.4, point.coordinate.longitude);
        assertEquals(10.0, point.coordinate.height);
        assertEquals(500.0, p1.lookAt.range);
        assertEquals(52.5, p1.lookAt.coordinate.latitude);
        assertEquals("1", p1.extendedData.getDataItemValue("a"));
        // SimpleData's toString shows "name = value".
        assertEquals("b = 2", p1.extendedData.schemaData.simpleData.get(0).toString());

        Polygon area = (Polygon) placemarks.get(1).object;
        // The outer ring has four tuples and the inner ring three. Mixed whitespace still splits
        // tuples, and the repeated closing point is kept.
        assertEquals(4, area.outerBoundaryIs.size());
        assertEquals(3, area.innerBoundaryIs.size());

        // An empty name element gives an empty string rather than null.
        assertEquals("", placemarks.get(2).name);
        MultiGeometry multi = (MultiGeometry) placemarks.get(2).object;
        assertEquals(2, multi.geometries.size());
        // lat[1] is the second point's latitude; in "1,2 3,4" that is 4, so tuples without a
        // height are accepted.
        assertEquals(4.0, ((LineString) multi.geometries.get(1)).lat[1]);

        Placemark line = placemarks.get(3);
        assertEquals("L1", line.name);
        assertEquals("Line with 2 points", line.object.toString());
    }

    @Test
    void buildsADocumentInMemory() {
        Document doc = new Document();
        // Latitude comes before longitude in these calls, the reverse of KML coordinate text; the
        // last assertion reads top.lookAt back at longitude 144.9.
        Placemark top = doc.addPlacemarkPoint("t", -37.8, 144.9, "Top", null, "#s", true);
        Folder folder = doc.addFolder("Stops");
        Placemark inner = folder.addPlacemarkPoint("s1", -37.9, 145.0, "Stop", "first", null, false);
        // Returns the same objects, the document-level one first and then the folder's, as
        // assertSame checks.
        List<Placemark> all = doc.getAllPlacemarks();
        assertEquals(2, all.size());
        assertSame(top, all.get(0));
        assertSame(inner, all.get(1));
        assertEquals(145.0, ((Point) inner.object).coordinate.longitude);
        assertEquals(144.9, top.lookAt.coordinate.longitude);
    }
}
