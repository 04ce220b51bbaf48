/*
 * Looks up the time-zone id for a position and a moment with one HTTP GET to a JSON web API.
 * getResponse builds the query from the coordinates, the time in seconds and this instance's
 * API_KEY. It parses the reply, then either returns timeZoneId or throws when the status is not
 * OK. baseUrl is static, so changing it affects every instance.
 */
package com.google.maps;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ixnovia.io.HttpUtils;
import com.ixnovia.io.json.SimpleJSONParser;

/**
 * Asks the time-zone web API which zone holds a position at a given time.
 */
public class TimeZoneURL {
    /**
     * Where the API is served; a run may point it elsewhere.
     */
    public static String baseUrl = "https://maps.googleapis.com";
    public String API_KEY;

    public static class TimeZoneResponse {
        public String timeZoneId;
    }

    /**
     * @param utcTimeMs the time in epoch milliseconds
     * @throws Exception when the service answers with a status other than OK
     */
    public TimeZoneResponse getResponse(double lat, double lng, long utcTimeMs) throws Exception {
        // LinkedHashMap keeps the query parameters in insertion order: location, timestamp, then
        // key.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("location", lat + "," + lng);
        // Integer division turns milliseconds into whole seconds and drops the remainder, so 1999
        // ms becomes 1.
        params.put("timestamp", utcTimeMs / 1000);
        params.put("key", API_KEY);
        Map reply;
        // The stream is closed as soon as the JSON is parsed, before the status is checked.
        try (InputStream in = new HttpUtils().get(baseUrl + "/maps/api/timezone/json", params)) {
            reply = SimpleJSONParser.parseObject(in, "UTF-8");
        }
        if (!"OK".equals(reply.get("status"))) {
            throw new Exception("Time zone lookup failed: " + reply.get("status") + " " + reply.get("error_message"));
        }
        TimeZoneResponse result = new TimeZoneResponse();
        result.timeZoneId = (String) reply.get("timeZoneId");
        return result;
    }
}
