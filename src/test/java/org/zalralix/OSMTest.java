/*
 * Exercises the OSM client classes against a local MapStandIn server: place search and reverse
 * lookup, downloading a box, a relation and a way and decoding them into records, writing records
 * back out and decoding them again, and tile URLs. Each test gets a fresh server holding three
 * places, three nodes, one way and one relation, and the server is closed after the test.
 * Downloads rewrite the public host to the server's base and land in temporary files under the
 * test's folder.
 */
package org.zalralix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixnovia.apputils.LatLngPoint;
import com.ixnovia.io.HttpUtils;

import standin.MapStandIn;

class OSMTest {
    @TempDir
    Path dir;
    MapStandIn server;

    @BeforeEach
    void start() throws Exception {
        server = new MapStandIn(0);
        // The "&" in this name, and in the way's name below, checks that the text is escaped and
        // unescaped correctly on the way through.
        server.addPlace(new MapStandIn.Place(1, "Berlin Mitte & Tiergarten", "suburb", 52.52, 13.40));
        server.addPlace(new MapStandIn.Place(2, "Berlin Pankow", "suburb", 52.57, 13.40));
        server.addPlace(new MapStandIn.Place(3, "Potsdam", "city", 52.39, 13.06));
        server.addNode(10, 52.50, 13.40, "building", "yes", "height", "12.5", "addr:street", "Unter den Linden", "addr:housenumber", "5");
        server.addNode(11, 52.51, 13.41);
        // This node lies well outside the box downloaded later, so it must not show up among the
        // decoded records.
        server.addNode(12, 53.00, 14.00);
        server.addWay(20, new long[] { 10, 11 }, "highway", "residential", "name", "A & B");
        server.addRelation(30, List.<String[]>of(new String[] { "way", "20", "left" }), "type", "lanelet");
    }

    @AfterEach
    void stop() {
        server.close();
    }

    /** Downloads a URL to a file, sending the public host's requests to the stand-in. */
    private File download(String url) {
        try {
            File f = Files.createTempFile(dir, "dl", ".txt").toFile();
            new HttpUtils().save(url.replaceFirst("^https://[^/]+", server.url()), null, true, f.getPath());
            return f;
        } catch (Exception e) {
            // Any failure is rethrown unchecked and wrapped twice, so a caller sees an
            // UncheckedIOException whatever the cause.
            throw new UncheckedIOException(new IOException(e));
        }
    }

    @Test
    void searchesAndReversesPlaces() throws Exception {
        Nominatim nominatim = new Nominatim(this::download);
        // The box spans latitudes 52 to 53 and longitudes 13 to 14. Only place 1 contains "Mitte &
        // Tier", so exactly one result comes back.
        List<NominatimResultItem> found = nominatim.query("Mitte & Tier", new double[] { 53, 13 }, new double[] { 52, 14 }, 5);
        assertEquals(1, found.size());
        assertEquals(1, found.get(0).place_id);
        assertEquals(52.52, found.get(0).point.latitude);

        // With both corners at 0,0 the two Berlin places still come back, so such a box does not
        // restrict the search, and the lower-case term still matches them.
        assertEquals(2, nominatim.query("berlin", new double[] { 0, 0 }, new double[] { 0, 0 }, 5).size());

        // The point 52.4, 13.1 lies next to Potsdam (52.39, 13.06). A point on the other side of
        // the world finds nothing.
        List<NominatimResultItem> reverse = nominatim.reverse(52.4, 13.1);
        assertEquals(1, reverse.size());
        assertEquals("Potsdam", reverse.get(0).display_name);
        assertTrue(nominatim.reverse(-40, 170).isEmpty());
    }

    @Test
    void downloadsDecodesAndEncodesOsmData() throws Exception {
        // The hint argument is ignored; every request goes through the same download.
        OSMDownloader downloader = new OSMDownloader((url, hint) -> download(url));
        downloader.offset = server.url() + "/api/0.6";
        OSMBounds box = new OSMBounds();
        box.setFrom(new LatLngPoint(52.505, 13.405), 2000);

        List<OSMRecord> records = new ArrayList<>();
        new OSMFileDecoder().parse(downloader.getMap(box), records::add);
        // The four records are the bounds, node 10, node 11 and way 20. Node 12 lies outside the
        // box, and the relation is not part of a box download.
        assertEquals(4, records.size());
        OSMBounds bounds = (OSMBounds) records.get(0);
        assertEquals(box.min.latitude, bounds.min.latitude, 1e-9);
        OSMNode building = (OSMNode) records.get(1);
        assertTrue(OSMBuilding.isBuilding(building));
        assertEquals(12.5, new OSMBuilding(building).getHeight());
        assertEquals("Unter den Linden", new OSMBuilding(building).getAddress().getStreet());
        assertEquals("5", new OSMAddress(building).getHouseNumber());
        // Node 11 has no tags, so it does not count as a building.
        assertFalse(OSMBuilding.isBuilding(records.get(2)));
        OSMWay way = (OSMWay) records.get(3);
        List<Long> refs = new ArrayList<>();
        way.forEach(n -> refs.add(n.ID));
        assertEquals(List.of(10L, 11L), refs);

        List<OSMRecord> relationFull = new ArrayList<>();
        new OSMFileDecoder().parse(downloader.getRelation(30), relationFull::add);
        // The relation is taken from the end of the list, since the full download lists its
        // members before it.
        OSMRelation relation = (OSMRelation) relationFull.get(relationFull.size() - 1);
        assertTrue(OSMLanelet.isLanelet(relation));
        assertEquals("left", relation.iterator().next().role);
        List<OSMRecord> wayFull = new ArrayList<>();
        new OSMFileDecoder().parse(downloader.getWay(20), wayFull::add);
        // Three records: way 20 and its two nodes.
        assertEquals(3, wayFull.size());

        StringWriter text = new StringWriter();
        // Closing the encoder at the end of the try block completes the written text before that
        // text is parsed again.
        try (OSMFileEncoder encoder = new OSMFileEncoder(new PrintWriter(text), bounds, "test")) {
            encoder.printNode(building);
            encoder.printWay(way);
            encoder.printRelation(relation);
        }
        List<OSMRecord> again = new ArrayList<>();
        new OSMFileDecoder().parse(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)), again::add);
        // The four records are the bounds passed to the encoder, then the node, the way and the
        // relation, in the order they were printed.
        assertEquals(4, again.size());
        assertEquals(bounds.max.longitude, ((OSMBounds) again.get(0)).max.longitude);
        assertEquals("A & B", again.get(2).getTags().getValue("name"));
        assertEquals("lanelet", again.get(3).getTags().getType());
    }

    @Test
    void readsNodesWithoutVisibleAsVisibleAndStopsWhenAsked() throws Exception {
        String xml = "<osm version='0.6'><node id='1' lat='1' lon='2'/><node id='2' lat='1' lon='2' visible='false'/></osm>";
        List<OSMRecord> first = new ArrayList<>();
        // The callback adds the record and then answers false, which stops the parse after the
        // first node, so the second node is never read.
        new OSMFileDecoder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), r -> first.add(r) && false);
        assertEquals(1, first.size());
        // This node had no visible attribute, yet it reads as visible.
        assertTrue(first.get(0).visible);
    }

    @Test
    void givesTileUrls() {
        // The ending follows zoom/x/y and matches the usual web-mercator numbering: x =
        // floor((13.4 + 180) / 360 × 4096) = 2200, and latitude 52.5 gives y = 1343.
        assertTrue(new OCSMTile().getURL(new double[] { 52.5, 13.4 }, 12).endsWith("/12/2200/1343.png"));
    }
}
