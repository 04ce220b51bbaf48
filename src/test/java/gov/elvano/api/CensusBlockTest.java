/*
 * Looks up the census block, county and state of a latitude and longitude through CensusBlock. Two
 * rectangles are registered on a local server that the finder reaches by way of the JVM's http
 * proxy properties. Those properties are global, so the test clears them in a finally block.
 */
package gov.elvano.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import standin.CensusBlockStandIn;

/** The finder's fixed http URL reaches the stand-in through the JVM's proxy settings. */
class CensusBlockTest {

    @Test
    void findsTheBlockCountyAndStateOfAPoint() throws Exception {
        try (CensusBlockStandIn server = new CensusBlockStandIn(0)) {
            // This outer rectangle contains both points queried below.
            server.addArea(38.8, -77.1, 39.0, -76.9, "110010062021010", "11001", "District of Columbia", "11", "District of Columbia", "DC");
            // This smaller rectangle also holds the point 38.9, -77.0, so the first query finds
            // two matching areas, yet the reported block stays the outer one's FIPS.
            server.addArea(38.89, -77.01, 38.91, -76.99, "110010062021011", "11001", "District of Columbia", "11", "District of Columbia", "DC");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(server.port()));
            CensusBlock.CBResponse r = new CensusBlock().get(38.9, -77.0, 2010, true);
            assertEquals("110010062021010", r.block.FIPS);
            assertEquals(2, r.block.intersection.size());
            assertEquals("District of Columbia", r.county.name);
            assertEquals("DC", r.state.code);
            assertEquals("OK", r.status);
            // The point 38.85, -77.05 lies only in the outer rectangle; this call uses the
            // two-argument form.
            assertEquals("11001", new CensusBlock().get(38.85, -77.05).county.FIPS);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
