/*
 * Tests the vehicle tracking client against a local HTTP server, and tests the GPS and journey CSV
 * decoders. The client's endpoint addresses are static fields, so the first test redirects them to
 * the server and restores them in finally. The server is seeded with one vehicle and three
 * journeys, which are then read back as live positions, a rolling-week report, a date-range report
 * and a raw report. The second test writes CSV files to a temporary directory and checks the
 * decoded fields, including address parts taken from quoted location text.
 */
package com.obratia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixnovia.io.HttpUtils;

import standin.ObraTiaStandIn;

class ObraTiaTest {

    /**
     * Gives every report field a blank value first, then sets the fields the assertions need.
     * Start, stop and update times all share one timestamp.
     */
    static Map<String, Object> journey(String id, String vehicle, String start) {
        Map<String, Object> j = new LinkedHashMap<>();
        for (String key : new String[] { "name", "device_company_id", "rego_num", "driver", "driver_unique_id", "driver_company_id", "event",
                "classification", "classification_by", "auto_description", "description", "reservation_id", "reservation_title",
                "reservation_info", "reservation_driver_id", "reservation_start", "reservation_end", "roster_start", "roster_end",
                "zone_start", "zone_end", "start_day" }) {
            j.put(key, "");
        }
        j.put("unique_id", id);
        j.put("device_unique_id", vehicle);
        j.put("start", start);
        j.put("start_full", start);
        j.put("stop", start);
        j.put("stop_full", start);
        j.put("updated_at", start);
        j.put("start_week", "12");
        j.put("start_is_weekend", false);
        // The from and to values are JSON text holding coordinates and address parts, and the
        // client decodes them into nested objects.
        j.put("from", "{\"lat\":-27.47,\"lng\":153.02,\"address\":\"1 Main St\",\"state\":\"QLD\",\"suburb\":\"Brisbane\"}");
        j.put("to", "{\"lat\":-27.5,\"lng\":153.1,\"address\":\"2 High St\",\"state\":\"QLD\",\"suburb\":\"Carindale\"}");
        // The duration 01:02:03 is (3600 + 120 + 3) seconds, so it is read as 3,723,000 ms.
        j.put("duration", "01:02:03");
        j.put("distance", "12.5");
        j.put("odometer", 1000);
        j.put("speed_avg", 40);
        j.put("speed_top", "80");
        j.put("classification_edited", 0);
        j.put("complete", "1");
        return j;
    }

    @Test
    void readsLivePositionsAndJourneyReports() throws Exception {
        String before1 = TMRApi.API_1, before2 = TMRApi.API_Journey;
        // The server accepts only the credential pair "api" and "user", and the client below is
        // given the same pair.
        try (ObraTiaStandIn server = new ObraTiaStandIn(0, "api", "user")) {
            TMRApi.API_1 = server.url() + "/v2/php/api.php";
            TMRApi.API_Journey = server.url() + "/v2/php/report1.php";
            // The speed of 59.9 is read back as 59, and the engine flag is true.
            server.addVehicle("0a1b", "Van 1", "ABC123", "2024-05-01 10:00:00", true, -27.47, 153.02, 59.9);
            // Using today's UTC date at 08:00 keeps j1 inside the rolling week on whatever day the
            // test runs, while j2 and j3 have fixed past dates outside it.
            String today = LocalDate.now(ZoneOffset.UTC) + " 08:00:00";
            server.addJourney(journey("j1", "0a1b", today));
            server.addJourney(journey("j2", "0a1b", "2024-01-10 08:00:00"));
            // j3 belongs to a different device, so only reports covering all vehicles include it.
            server.addJourney(journey("j3", "ffff", "2024-01-10 09:00:00"));
            TMRApi api = new TMRApi(new HttpUtils(), "api", "user");

            ObraTiaVehicle van = api.getLiveLocation().get(0);
            assertEquals("ABC123", van.rego);
            assertTrue(van.engine);
            assertEquals(59, van.speedKph);
            assertEquals(-27.47, van.latLng.latitude);
            // The last-data time is read as UTC, so the expected value is the same wall-clock time
            // marked Z.
            assertEquals(Instant.parse("2024-05-01T10:00:00Z").toEpochMilli(), van.last_data_at);

            // The rolling week for device 0a1b contains only j1.
            List<ObraTiaJourneyRecord> week = api.getHistoryReport("0a1b", "Australia/Brisbane", TMRApi.ReportPeriodEnum.rolling_week);
            assertEquals(1, week.size());
            assertEquals("j1", week.get(0).unique_id);
            assertEquals(3723000, week.get(0).duration);
            assertEquals("Carindale", week.get(0).to.suburb);
            assertTrue(week.get(0).complete);

            // Dates are {year, month, day} arrays and the time zone is null. The device filter
            // excludes j3 and the range excludes j1, so only j2 remains.
            List<ObraTiaJourneyRecord> january = api.getHistoryReport("0a1b", null, new int[] { 2024, 1, 1 }, new int[] { 2024, 1, 31 });
            assertEquals("j2", january.get(0).unique_id);
            assertEquals(1, january.size());
            StringWriter raw = new StringWriter();
            // A null device covers every vehicle, and the raw response is written to the writer
            // instead of being decoded.
            api.getHistoryReport(null, new int[] { 2024, 1, 10 }, new int[] { 2024, 1, 10 }, raw);
            assertTrue(raw.toString().contains("\"j2\"") && raw.toString().contains("\"j3\"") && !raw.toString().contains("\"j1\""), raw.toString());

            // A wrong user is refused, and the client turns the refusal into an exception.
            assertThrows(Exception.class, () -> new TMRApi(new HttpUtils(), "api", "wrong").getLiveLocation());
        } finally {
            TMRApi.API_1 = before1;
            TMRApi.API_Journey = before2;
        }
    }

    @Test
    void decodesGpsAndJourneyCsvFiles(@TempDir Path dir) throws Exception {
        Path gps = dir.resolve("gps.csv");
        // Each row records one vehicle sample, with latitude and longitude in the columns
        // lat_lng.0 and lat_lng.1.
        Files.writeString(gps, "name,created_at_full,updated_at_full,time_delta,lat_lng.0,lat_lng.1,speed,bearing,accuracy,volts,ignition\n"
                + "Van 1,2024-05-01 10:00:00,2024-05-01 10:00:05,5,-27.47,153.02,42,90,5,12.6,1\n"
                + "Van 2,2024-05-01 10:01:00,2024-05-01 10:01:05,5,-27.5,153.1,0,0,5,12.1,0\n");
        ObraTiaGPSFile file = new ObraTiaGPSFileDecoder().load(gps.toFile());
        assertEquals(2, file.records.size());
        // The decoded records are grouped by vehicle name.
        assertEquals(42, file.get("Van 1").get(0).speed);
        // Creation times are read as UTC.
        assertEquals(Instant.parse("2024-05-01T10:01:00Z").toEpochMilli(), file.get("Van 2").get(0).created_at_full);

        Path journeys = dir.resolve("journeys.csv");
        String header = "unique_id,name,device_unique_id,device_company_id,rego_num,driver,driver_unique_id,driver_company_id,event,start_full,start,"
                + "start_day,start_week,start_is_weekend,stop,stop_full,from,to,duration,distance,odometer,speed_avg,speed_top,classification,"
                + "classification_by,auto_description,description,reservation_id,reservation_title,reservation_info,reservation_driver_id,"
                + "reservation_start,reservation_end,roster_start,roster_end,zone_start,zone_end";
        // The decoder recognises a journey file by this exact header.
        assertTrue(ObraTiaJourneyCSVDecoder.matchesHeader(header));
        Files.writeString(journeys, header + "\n"
                + "j1,Trip,0a1b,,ABC123,Ann,,,drive,2024-05-01 10:00:00,2024-05-01 10:00:00,Wed,18,0,2024-05-01 11:00:00,2024-05-01 11:00:00,"
                + "\"1 Main St, Brisbane, QLD (-27.47,153.02)\",\"Carindale, QLD (-27.5,153.1)\",01:00:00,30.5,1000,40,80,business,Ann,,,,,,,,,,,,\n");
        ObraTiaJourneyRecord j = new ObraTiaJourneyCSVDecoder().decode(journeys.toFile()).get(0);
        assertEquals("Brisbane", j.from.suburb);
        assertEquals("1 Main St", j.from.address);
        assertEquals(153.1, j.to.latLng.longitude);
        assertEquals("Carindale", j.to.suburb);
        // A duration of 01:00:00 is read as 3,600,000 ms.
        assertEquals(3600000, j.duration);
        assertEquals(18, j.start_week);
    }
}
