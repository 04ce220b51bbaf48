/*
 * Checks both ways of turning a latitude and longitude into a time zone name. The longitude
 * variant needs no network. The google variant calls a web service whose base address is a static
 * field, so the test points that field at a local server for its duration and restores it
 * afterwards.
 */
package com.ixnovia.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import com.google.maps.TimeZoneURL;

import standin.TimeZoneStandIn;

class TimeZoneFromCoordinateEnumTest {

    @Test
    void findsTheZoneOfAPosition() throws Exception {
        // The expected offsets agree with longitude divided by 15 and rounded: 144.9 gives 9.66,
        // so GMT+10, and -74.0 gives -4.93, so GMT-5.
        assertEquals("GMT+10", TimeZoneFromCoordinateEnum.longitude.getZone(-37.8, 144.9, 0, null));
        assertEquals("GMT-5", TimeZoneFromCoordinateEnum.longitude.getZone(40.7, -74.0, 0, null));
        // A longitude of -0.1 rounds to a zero offset, which is named plain GMT with no sign.
        assertEquals("GMT", TimeZoneFromCoordinateEnum.longitude.getZone(51.5, -0.1, 0, null));

        // The base URL is static and shared with every other caller, so it is saved here and put
        // back in finally.
        String before = TimeZoneURL.baseUrl;
        try (TimeZoneStandIn server = new TimeZoneStandIn(0)) {
            TimeZoneURL.baseUrl = server.url();
            // The service key is read from the settings map under "google.map.key".
            String zone = TimeZoneFromCoordinateEnum.google.getZone(-37.8, 144.9, System.currentTimeMillis(), Map.of("google.map.key", "K"));
            assertEquals("Etc/GMT-10", zone);
            // Etc zone names invert the sign, so Etc/GMT-10 is ten hours ahead of UTC, a raw
            // offset of 36,000,000 ms.
            assertEquals(10 * 3600000, TimeZone.getTimeZone(zone).getRawOffset());
            // With no key in the settings map the call must fail.
            assertThrows(Exception.class, () -> TimeZoneFromCoordinateEnum.google.getZone(-37.8, 144.9, 0, Map.of()));
        } finally {
            TimeZoneURL.baseUrl = before;
        }
    }
}
