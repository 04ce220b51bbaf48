package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.ixnovia.io.json.SimpleJSONWriter;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the Nominatim geocoder (/search.php, /reverse, format jsonv2) and the OSM API 0.6
 * (/api/0.6/map?bbox=, /api/0.6/way/{id}/full, /api/0.6/relation/{id}/full). It answers from the places,
 * nodes, ways and relations that it is given.
 */
public class MapStandIn extends StandIn {
    public static class Place {
        final long id;
        final String name, type;
        final double lat, lon;

        public Place(long id, String name, String type, double lat, double lon) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.lat = lat;
            this.lon = lon;
        }
    }

    private final List<Place> places = new ArrayList<>();
    private final Map<Long, double[]> nodes = new LinkedHashMap<>();
    private final Map<Long, Map<String, String>> tags = new LinkedHashMap<>();
    private final Map<Long, long[]> ways = new LinkedHashMap<>();
    private final Map<Long, List<String[]>> relations = new LinkedHashMap<>();

    public MapStandIn(int port) throws Exception {
        super(port);
    }

    public void addPlace(Place place) {
        places.add(place);
    }

    public void addNode(long id, double lat, double lon, String... keyValues) {
        nodes.put(id, new double[] { lat, lon });
        addTags(id, keyValues);
    }

    private void addTags(long id, String... keyValues) {
        Map<String, String> t = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            t.put(keyValues[i], keyValues[i + 1]);
        }
        tags.put(id, t);
    }

    public void addWay(long id, long[] nodeIds, String... keyValues) {
        ways.put(id, nodeIds);
        addTags(id, keyValues);
    }

    /** members as {type, ref, role} */
    public void addRelation(long id, List<String[]> members, String... keyValues) {
        relations.put(id, members);
        addTags(id, keyValues);
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange);
        if (path.equals("/search.php")) {
            // The format parameter is ignored, and results come in the order the places were
            // added, not ranked as Nominatim ranks them. Any limit is accepted, whereas Nominatim
            // caps it at 40.
            reply(exchange, 200, "application/json", SimpleJSONWriter.writeDataObject(search(q)));
        } else if (path.equals("/reverse")) {
            double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
            Place nearest = null;
            for (Place p : places) {
                if (nearest == null || dist(p, lat, lon) < dist(nearest, lat, lon)) {
                    nearest = p;
                }
            }
            // as the service does, a point with no place within half a degree is answered with an error object
            boolean none = nearest == null || dist(nearest, lat, lon) > 0.25;
            reply(exchange, 200, "application/json", none ? "{\"error\":\"Unable to geocode\"}" : SimpleJSONWriter.writeDataObject(toJson(nearest, 1.0)));
        } else if (path.equals("/api/0.6/map")) {
            String[] b = q.get("bbox").split(",");
            double minLon = Double.parseDouble(b[0]), minLat = Double.parseDouble(b[1]);
            double maxLon = Double.parseDouble(b[2]), maxLat = Double.parseDouble(b[3]);
            Set<Long> inside = new LinkedHashSet<>();
            nodes.forEach((id, n) -> {
                if (n[0] >= minLat && n[0] <= maxLat && n[1] >= minLon && n[1] <= maxLon) {
                    inside.add(id);
                }
            });
            Set<Long> wayIds = new LinkedHashSet<>();
            ways.forEach((id, refs) -> {
                for (long ref : refs) {
                    if (inside.contains(ref)) {
                        wayIds.add(id);
                    }
                }
            });
            String bounds = String.format(Locale.ROOT, "<bounds minlat=\"%s\" minlon=\"%s\" maxlat=\"%s\" maxlon=\"%s\"/>", minLat, minLon, maxLat, maxLon);
            // The OSM API also returns the nodes of these ways that lie outside the box and the
            // relations that use any of them, and it refuses a box that is too large. Here only
            // nodes inside the box and the ways touching them are returned.
            reply(exchange, 200, "text/xml", osm(bounds, inside, wayIds, Set.of()));
        } else if (path.matches("/api/0.6/(way|relation)/\\d+/full")) {
            long id = Long.parseLong(path.split("/")[4]);
            Set<Long> wayIds = new LinkedHashSet<>(), relationIds = new LinkedHashSet<>(), nodeIds = new LinkedHashSet<>();
            if (path.contains("/way/") && ways.containsKey(id)) {
                wayIds.add(id);
            } else if (relations.containsKey(id)) {
                relationIds.add(id);
                for (String[] m : relations.get(id)) {
                    (m[0].equals("way") ? wayIds : nodeIds).add(Long.parseLong(m[1]));
                }
            } else {
                reply(exchange, 404, "text/plain", "not found");
                return;
            }
            for (long w : wayIds) {
                for (long ref : ways.get(w)) {
                    nodeIds.add(ref);
                }
            }
            reply(exchange, 200, "text/xml", osm("", nodeIds, wayIds, relationIds));
        } else {
            reply(exchange, 404, "text/plain", "not found");
        }
    }

    private List<Object> search(Map<String, String> q) {
        String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 10;
        double[] box = null;
        if ("1".equals(q.get("bounded")) && q.containsKey("viewbox")) {
            String[] v = q.get("viewbox").split(",");
            box = new double[] { Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]), Double.parseDouble(v[3]) };
        }
        List<Object> result = new ArrayList<>();
        for (Place p : places) {
            boolean inBox = box == null || (p.lon >= Math.min(box[0], box[2]) && p.lon <= Math.max(box[0], box[2])
                    && p.lat >= Math.min(box[1], box[3]) && p.lat <= Math.max(box[1], box[3]));
            if (result.size() < limit && inBox && p.name.toLowerCase(Locale.ROOT).contains(text)) {
                // Importance here is just the share of the name that the query covers, not
                // Nominatim's own score. For example, "mel" against "Melbourne" gives 3 / 9 ≈
                // 0.33.
                result.add(toJson(p, (double) text.length() / p.name.length()));
            }
        }
        return result;
    }

    private static double dist(Place p, double lat, double lon) {
        return (p.lat - lat) * (p.lat - lat) + (p.lon - lon) * (p.lon - lon);
    }

    private static Map<String, Object> toJson(Place p, double importance) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("place_id", p.id);
        m.put("osm_type", "node");
        m.put("osm_id", p.id);
        m.put("lat", Double.toString(p.lat));
        m.put("lon", Double.toString(p.lon));
        m.put("display_name", p.name);
        m.put("category", "place");
        m.put("type", p.type);
        m.put("importance", importance);
        return m;
    }

    private String osm(String bounds, Set<Long> nodeIds, Set<Long> wayIds, Set<Long> relationIds) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<osm version=\"0.6\" generator=\"MapStandIn\">\n");
        sb.append(bounds);
        for (long id : nodeIds) {
            double[] n = nodes.get(id);
            // Elements carry no timestamp, changeset, user or uid attributes, which the OSM API
            // includes.
            sb.append(String.format(Locale.ROOT, "<node id=\"%d\" lat=\"%s\" lon=\"%s\" visible=\"true\" version=\"1\">", id, n[0], n[1]));
            sb.append(tagXml(id)).append("</node>\n");
        }
        for (long id : wayIds) {
            sb.append("<way id=\"").append(id).append("\" visible=\"true\" version=\"1\">");
            for (long ref : ways.get(id)) {
                sb.append("<nd ref=\"").append(ref).append("\"/>");
            }
            sb.append(tagXml(id)).append("</way>\n");
        }
        for (long id : relationIds) {
            sb.append("<relation id=\"").append(id).append("\" version=\"1\">");
            for (String[] m : relations.get(id)) {
                sb.append("<member type=\"").append(m[0]).append("\" ref=\"").append(m[1]).append("\" role=\"").append(m[2]).append("\"/>");
            }
            sb.append(tagXml(id)).append("</relation>\n");
        }
        return sb.append("</osm>\n").toString();
    }

    private String tagXml(long id) {
        StringBuilder sb = new StringBuilder();
        tags.getOrDefault(id, Map.of()).forEach((k, v) -> sb.append("<tag k=\"").append(k).append("\" v=\"")
                .append(v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\"/>"));
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        serve(new MapStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
