/*
 * Tests the map image providers that MapFactory creates: their ids, zoom levels, map URLs, saved
 * images and grid lookups. Before each test a local server starts and the http proxy properties
 * point at it, so the providers' fixed http addresses are answered locally. After each test the
 * properties are cleared before the server is closed, so later tests do not route through a dead
 * port.
 */
package com.ixnovia.maps;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MapServicesStandIn;

/** The map services' fixed http URLs reach the stand-in through the JVM's proxy settings. */
class MapsTest {
    MapServicesStandIn server;

    @BeforeEach
    void start() throws Exception {
        server = new MapServicesStandIn(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // These JVM-wide properties affect every HttpURLConnection in the process, so they must be
        // cleared in stop.
        System.setProperty("http.proxyPort", Integer.toString(server.port()));
    }

    @AfterEach
    void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    @Test
    void listsMapsAndTheirZoomLevels() throws Exception {
        // There are eight map ids, and create accepts each one in upper case and returns an
        // instance reporting the lower-case id.
        assertEquals(8, new MapFactory().getIds().size());
        for (String id : new MapFactory().getIds()) {
            assertEquals(id, MapFactory.create(id.toUpperCase()).getId());
        }
        // An unknown id throws.
        assertThrows(Exception.class, () -> MapFactory.create("other"));
        MapImage tiger = MapFactory.create("tiger");
        assertEquals(6, tiger.numberOfLayers());
        // Compares the zoom levels for argument 2 within a tolerance of 1, since they are worked
        // out values.
        assertArrayEquals(new double[] { 1.875e7, 108253, 625 }, tiger.getContinuousZoomLevels(2), 1);
        // Layer 4 is switched on and layer 0 off, so the URL lists only the active layers, in
        // order, each as its own on= parameter.
        tiger.setLayerActive(4, true);
        tiger.setLayerActive(0, false);
        String url = tiger.getMapUrl(-37.8, 144.9, 400, 300, 100000, null);
        assertFalse(url.contains("on=ushwy"), url);
        assertTrue(url.contains("&on=interstate&on=statehwy&on=majroads&on=streets&"), url);
        // a scale closer than the closest level takes the closest level
        url = new WhereIsMapImage().getMapUrl(-37.8, 144.9, 120, 80, 1000, null);
        assertTrue(url.contains("/gns/1/"), url);
        // The melway map also falls back to its closest level, 7, for a scale of 1000.
        url = MapFactory.create("melway").getMapUrl(-37.8, 144.9, 120, 80, 1000, null);
        assertTrue(url.contains("&level=7&"), url);
    }

    @Test
    void savesAMapImageFromEachProvider(@TempDir Path dir) throws Exception {
        for (String id : new MapFactory().getIds()) {
            // The nomap id has no image to save, so it is skipped.
            if (id.equals("nomap")) {
                continue;
            }
            MapImage map = MapFactory.create(id);
            File f = dir.resolve(id + ".png").toFile();
            map.saveMap(-37.8136, 144.9631, 120, 80, 100000, "Flinders St", f.getPath());
            BufferedImage image = ImageIO.read(f);
            if (id.equals("whereis")) {
                // whereis sends no size: the saved image is the one its scraped map URL names
                BufferedImage served = ImageIO.read(new URL(map.getMapUrl(-37.8136, 144.9631, 120, 80, 100000, "Flinders St")));
                assertEquals(served.getRGB(0, 0), image.getRGB(0, 0), id);
            } else {
                // Every provider but whereis must give an image of exactly the requested 120 by 80
                // pixels.
                assertEquals(120, image.getWidth(), id);
                assertEquals(80, image.getHeight(), id);
            }
        }
    }

    @Test
    void looksUpGridReferences() throws Exception {
        // Registers grid C4 on page 35 of Melway at the given position, so the lookup below has an
        // answer.
        server.addGrid("Melway", "35", "C4", -37.81, 144.96);
        SDMapImage melway = (SDMapImage) MapFactory.create("melway");
        // "35 C4" splits into page 35, column C and row 4.
        SDMapImage.SD_GridReference ref = melway.decodeGridReference("35 C4");
        assertEquals('C', ref.gridCol);
        assertEquals(4, ref.gridRow);
        assertArrayEquals(new double[] { -37.81, 144.96 }, melway.gridToLatLon(ref));
        // Page 36 was never registered, so the lookup throws.
        assertThrows(Exception.class, () -> melway.gridToLatLon(36, 'A', 1));
        // The other written form "MAP 12.C5" is accepted too, and the reference prints as page,
        // column and row.
        assertEquals("Page 12, C 5", melway.decodeGridReference("MAP 12.C5").toString());

        // The envelope for 12C5 is given as two longitude and latitude corners.
        server.addEnvelope("12C5", 145.3, -38.2, 145.4, -38.1);
        VicroadsMapImage vicroads = (VicroadsMapImage) MapFactory.create("vicroads");
        double[] centre = vicroads.gridToLatLon(12, 'C', 5);
        // The result is the middle of the envelope: (-38.2 + -38.1) / 2 = -38.15 and (145.3 +
        // 145.4) / 2 = 145.35.
        assertEquals(-38.15, centre[0], 1e-9);
        assertEquals(145.35, centre[1], 1e-9);
        // A grid with no envelope gives the two-element zero array instead of throwing.
        assertArrayEquals(new double[2], vicroads.gridToLatLon(13, 'A', 1));

        // The three-argument form takes a zoom level, which appears in the URL path, instead of a
        // scale and size.
        String image = new WhereIsMapImage().getMapUrl(-37.8, 144.9, 4);
        assertTrue(image.startsWith("http://ww2.whereis.com/mapping/gns/4/map.png?lat=-37.8"), image);
    }
}
