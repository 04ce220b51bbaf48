package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ixnovia.io.json.SimpleJSONWriter;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the time-zone web API (GET /maps/api/timezone/json?location=lat,lng&timestamp=s&key=K).
 * It answers the whole-hour zone of the longitude (Etc/GMT-10 for 150 degrees east); without a key
 * it answers REQUEST_DENIED.
 */
public class TimeZoneStandIn extends StandIn {

    public TimeZoneStandIn(int port) throws Exception {
        super(port);
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        Map<String, String> q = query(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!exchange.getRequestURI().getPath().equals("/maps/api/timezone/json")) {
            reply(exchange, 404, "text/plain", "not found");
            return;
        }
        if (q.get("key") == null || q.get("key").isEmpty() || q.get("location") == null || q.get("timestamp") == null) {
            answer.put("status", q.get("key") == null || q.get("key").isEmpty() ? "REQUEST_DENIED" : "INVALID_REQUEST");
        } else {
            // The real API names the place's zone and its daylight saving; this stub ignores
            // latitude and timestamp and accepts any non-empty key: longitude 150 gives 150/15 =
            // 10 hours, rawOffset 36000 and Etc/GMT-10.
            long hours = Math.round(Double.parseDouble(q.get("location").split(",")[1]) / 15);
            answer.put("status", "OK");
            answer.put("rawOffset", hours * 3600);
            answer.put("dstOffset", 0);
            answer.put("timeZoneId", hours == 0 ? "Etc/GMT" : "Etc/GMT" + (hours > 0 ? "-" : "+") + Math.abs(hours));
        }
        reply(exchange, 200, "application/json", SimpleJSONWriter.writeDataObject(answer));
    }

    public static void main(String[] args) throws Exception {
        serve(new TimeZoneStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
