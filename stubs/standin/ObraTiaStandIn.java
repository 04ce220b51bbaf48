package standin;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ixnovia.io.json.SimpleJSONWriter;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the ObraTia tracking API: api.php (module=devices, action=get: the vehicles it holds, keyed by
 * id) and report1.php (the journeys it holds for a vehicle, filtered by reportDateFrom/reportDateTo
 * "dd-mm-yyyy" or by reportDatePeriod, on the journey's "start"). Both need the keys it was given.
 */
public class ObraTiaStandIn extends StandIn {
    private static final Map<String, Integer> PERIOD_DAYS = Map.of("today", 0, "yesterday", 1, "rolling week", 7, "last week", 14,
            "last fortnight", 21, "this week", 7, "rolling month", 31, "this month", 31, "last month", 62, "rolling 2 months", 62);
    private final String apiKey, userKey;
    private final Map<String, Map<String, Object>> vehicles = new LinkedHashMap<>();
    private final List<Map<String, Object>> journeys = new ArrayList<>();

    public ObraTiaStandIn(int port, String apiKey, String userKey) throws Exception {
        super(port);
        this.apiKey = apiKey;
        this.userKey = userKey;
    }

    /** A vehicle and its last position; lastDataAt is "yyyy-MM-dd HH:mm:ss" UTC. */
    public void addVehicle(String uniqueId, String name, String rego, String lastDataAt, boolean engine, double lat, double lng, double speed) {
        Map<String, Object> position = new LinkedHashMap<>();
        position.put("lat", lat);
        position.put("lng", lng);
        position.put("speed", speed);
        position.put("time", lastDataAt);
        position.put("volts", 12.6);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("unique_id", uniqueId);
        v.put("name", name);
        v.put("rego", rego);
        v.put("last_data_at", lastDataAt);
        v.put("engine", engine ? 1 : 0);
        v.put("aaData", List.of(position));
        vehicles.put(uniqueId, v);
    }

    /** A journey as the report gives it (device_unique_id and start "yyyy-MM-dd HH:mm:ss" pick it out). */
    public void addJourney(Map<String, Object> journey) {
        journeys.add(journey);
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        Map<String, String> q = query(exchange);
        String path = exchange.getRequestURI().getPath();
        if (!apiKey.equals(q.get("api_key")) || !userKey.equals(q.get("user_key"))) {
            reply(exchange, 200, "application/json", "{\"error\":\"Invalid api_key or user_key\"}");
        } else if (path.endsWith("/api.php") && "devices".equals(q.get("module")) && "get".equals(q.get("action"))) {
            reply(exchange, 200, "application/json", SimpleJSONWriter.writeDataObject(vehicles));
        } else if (path.endsWith("/report1.php")) {
            DateTimeFormatter ddmmyyyy = DateTimeFormatter.ofPattern("dd-MM-yyyy");
            LocalDate today = LocalDate.now(ZoneOffset.UTC), from = LocalDate.MIN, to = LocalDate.MAX;
            if (q.containsKey("reportDateFrom")) {
                from = LocalDate.parse(q.get("reportDateFrom"), ddmmyyyy);
            }
            if (q.containsKey("reportDateTo")) {
                to = LocalDate.parse(q.get("reportDateTo"), ddmmyyyy);
            }
            if (q.containsKey("reportDatePeriod")) {
                from = today.minusDays(PERIOD_DAYS.getOrDefault(q.get("reportDatePeriod"), 92));
                to = q.get("reportDatePeriod").equals("yesterday") ? from : today;
            }
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> j : journeys) {
                LocalDate day = LocalDate.parse(j.get("start").toString().substring(0, 10));
                String vehicle = q.get("vehicle");
                if ((vehicle == null || vehicle.isEmpty() || vehicle.equals(j.get("device_unique_id"))) && !day.isBefore(from) && !day.isAfter(to)) {
                    found.add(j);
                }
            }
            reply(exchange, 200, "application/json", SimpleJSONWriter.writeDataObject(found));
        } else {
            reply(exchange, 404, "text/plain", "not found");
        }
    }

    public static void main(String[] args) throws Exception {
        serve(new ObraTiaStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, "api", "user"));
    }
}
