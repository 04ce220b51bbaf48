package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ixnovia.io.json.SimpleJSONWriter;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the census block finder (/api/block/[year/]find?latitude=&longitude=&showall=), reached as
 * a web server or an HTTP proxy. It answers the block, county and state FIPS codes of the areas it was
 * given (boxes of latitude and longitude) that hold the point; showall lists every block that does.
 */
public class CensusBlockStandIn extends StandIn {
    private final List<String[]> areas = new ArrayList<>();
    private final List<double[]> boxes = new ArrayList<>();

    public CensusBlockStandIn(int port) throws Exception {
        super(port);
    }

    /** An area: its box and its codes (state code such as "DC"). */
    public void addArea(double minLat, double minLng, double maxLat, double maxLng, String blockFips, String countyFips, String countyName,
            String stateFips, String stateName, String stateCode) {
        boxes.add(new double[] { minLat, minLng, maxLat, maxLng });
        areas.add(new String[] { blockFips, countyFips, countyName, stateFips, stateName, stateCode });
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        long start = System.nanoTime();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange);
        if (!path.matches("/api/block/(\\d{4}/)?find") || !q.containsKey("latitude") || !q.containsKey("longitude")) {
            reply(exchange, 404, "application/json", "{\"status\":\"ERROR\",\"messages\":[\"Unknown request\"]}");
            return;
        }
        double lat = Double.parseDouble(q.get("latitude")), lng = Double.parseDouble(q.get("longitude"));
        List<String[]> found = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            double[] b = boxes.get(i);
            // A point is matched against latitude and longitude boxes here, whereas the real
            // finder tests the census blocks' own boundaries.
            if (lat >= b[0] && lat <= b[2] && lng >= b[1] && lng <= b[3]) {
                found.add(areas.get(i));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if (found.isEmpty()) {
            answer.put("status", "ERROR");
            answer.put("executionTime", (System.nanoTime() - start) / 1000000);
            answer.put("messages", List.of("No block holds " + lat + ", " + lng));
        } else {
            String[] a = found.get(0);
            Map<String, Object> block = new LinkedHashMap<>();
            block.put("FIPS", a[0]);
            if ("true".equals(q.get("showall"))) {
                List<Object> all = new ArrayList<>();
                found.forEach(f -> all.add(Map.of("FIPS", f[0])));
                block.put("intersection", all);
            }
            answer.put("Block", block);
            answer.put("County", Map.of("FIPS", a[1], "name", a[2]));
            answer.put("State", Map.of("FIPS", a[3], "name", a[4], "code", a[5]));
            answer.put("status", "OK");
            answer.put("executionTime", (System.nanoTime() - start) / 1000000);
        }
        reply(exchange, 200, "application/json", SimpleJSONWriter.writeDataObject(answer));
    }

    public static void main(String[] args) throws Exception {
        serve(new CensusBlockStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
