package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ixnovia.io.json.SimpleJSONWriter;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the GeoServer REST API under /geoserver/rest: workspaces, layers and feature types are held
 * in memory. JSON GETs answer from what it holds; a featureType XML POSTed to
 * /workspaces/{ws}/datastores/{ds}/featuretypes is stored (answering 201) and published as layer ws:name.
 * Every request must carry the Basic credentials it was given.
 */
public class GeoServerStandIn extends StandIn {
    private final String authorization;
    /** workspace name -> feature type name -> feature type */
    private final Map<String, Map<String, Map<String, Object>>> workspaces = new LinkedHashMap<>();

    public GeoServerStandIn(int port, String user, String password) throws Exception {
        super(port);
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public void addWorkspace(String name) {
        workspaces.putIfAbsent(name, new LinkedHashMap<>());
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, "text/plain", "HTTP Basic authentication required");
            return;
        }
        // Only JSON is served: a path ending .xml, which GeoServer answers in XML, gets a 404
        // here.
        String path = exchange.getRequestURI().getPath().replaceFirst("^/geoserver/rest", "");
        String[] p = path.replaceFirst("\\.json$", "").split("/");
        if (exchange.getRequestMethod().equals("POST") && p.length == 6 && p[1].equals("workspaces") && p[5].equals("featuretypes")) {
            Map<String, Object> ft = toMap(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body(exchange).getBytes(StandardCharsets.UTF_8))).getDocumentElement());
            ft.put("store", Map.of("name", p[2] + ":" + p[4]));
            // GeoServer answers 404 for a workspace or datastore that does not exist; this stub
            // creates the workspace and never checks the store.
            addWorkspace(p[2]);
            workspaces.get(p[2]).put((String) ft.get("name"), ft);
            reply(exchange, 201, "text/plain", (String) ft.get("name"));
        } else if (path.equals("/workspaces.json")) {
            List<Object> list = new ArrayList<>();
            workspaces.keySet().forEach(ws -> list.add(Map.of("name", ws, "href", url() + "/geoserver/rest/workspaces/" + ws + ".json")));
            json(exchange, Map.of("workspaces", Map.of("workspace", list)));
        } else if (path.equals("/layers.json")) {
            List<Object> list = new ArrayList<>();
            // Layer entries carry only a name here, without the href that GeoServer adds to each
            // one.
            workspaces.forEach((ws, types) -> types.keySet().forEach(name -> list.add(Map.of("name", ws + ":" + name))));
            json(exchange, Map.of("layers", Map.of("layer", list)));
        } else if (p.length == 3 && p[1].equals("layers") && find(p[2]) != null) {
            String[] wsName = p[2].split(":");
            json(exchange, Map.of("layer", Map.of("name", wsName[1], "type", "VECTOR", "resource", Map.of("@class", "featureType", "name", p[2]))));
        } else if (p.length == 7 && p[1].equals("workspaces") && p[5].equals("featuretypes") && find(p[2] + ":" + p[6]) != null) {
            json(exchange, Map.of("featureType", find(p[2] + ":" + p[6])));
        } else {
            reply(exchange, 404, "text/plain", "No such resource: " + path);
        }
    }

    private Map<String, Object> find(String wsName) {
        String[] parts = wsName.split(":");
        return parts.length == 2 && workspaces.containsKey(parts[0]) ? workspaces.get(parts[0]).get(parts[1]) : null;
    }

    private static void json(HttpExchange exchange, Object value) throws Exception {
        reply(exchange, 200, "application/json", SimpleJSONWriter.writeDataObject(value));
    }

    /** An element with child elements becomes a map (an entry element is keyed by its key attribute), else its text. */
    private static Map<String, Object> toMap(Element element) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element child = (Element) n;
                boolean leaf = true;
                for (Node c = child.getFirstChild(); c != null; c = c.getNextSibling()) {
                    leaf &= !(c instanceof Element);
                }
                String key = child.getTagName().equals("entry") ? child.getAttribute("key") : child.getTagName();
                result.put(key, leaf ? child.getTextContent() : toMap(child));
            }
        }
        return result;
    }

    public static void main(String[] args) throws Exception {
        serve(new GeoServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, "admin", "geoserver"));
    }
}
