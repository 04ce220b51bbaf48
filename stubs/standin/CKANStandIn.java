package standin;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ixnovia.io.json.SimpleJSONWriter;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the CKAN action API's file uploads: /api/action/resource_create (package_id and an "upload"
 * file part, answering the new resource's id) and /api/action/resource_update (id and "upload"). It keeps
 * each resource's file and needs the API key it was given in X-CKAN-API-Key.
 */
public class CKANStandIn extends StandIn {
    private final String apiKey;
    /** resource id -> {package_id, name, content} */
    public final Map<String, String[]> resources = new LinkedHashMap<>();

    public CKANStandIn(int port, String apiKey) throws Exception {
        super(port);
        this.apiKey = apiKey;
    }

    private static void answer(HttpExchange exchange, int status, Object result) throws Exception {
        reply(exchange, status, "application/json", SimpleJSONWriter.writeDataObject(status == 200 ? Map.of("success", true, "result", result)
                : Map.of("success", false, "error", Map.of("message", result))));
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        String action = exchange.getRequestURI().getPath().replaceFirst("^.*/api/action/", "");
        // Only the X-CKAN-API-Key header is read here, while CKAN also accepts the key in the
        // Authorization header.
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("X-CKAN-API-Key"))) {
            answer(exchange, 403, "Authorization Error");
            return;
        }
        Map<String, String> parts = multipart(exchange);
        String upload = parts.get("upload");
        // A call without an upload part is refused here with 409, whereas CKAN's resource_create
        // also accepts a resource given only by url.
        if (upload == null) {
            answer(exchange, 409, "upload: Missing value");
        } else if (action.equals("resource_create") && parts.containsKey("package_id")) {
            String id = "res-" + (resources.size() + 1);
            resources.put(id, new String[] { parts.get("package_id"), parts.get("upload.filename"), upload });
            // The answer holds only id, package_id and name, whereas CKAN returns the full
            // resource dictionary with its url, format and other fields.
            answer(exchange, 200, Map.of("id", id, "package_id", parts.get("package_id"), "name", parts.get("upload.filename")));
        } else if (action.equals("resource_update") && resources.containsKey(parts.get("id"))) {
            String[] r = resources.get(parts.get("id"));
            resources.put(parts.get("id"), new String[] { r[0], parts.get("upload.filename"), upload });
            answer(exchange, 200, Map.of("id", parts.get("id"), "package_id", r[0], "name", parts.get("upload.filename")));
        } else {
            answer(exchange, 404, "Not found: " + action + " " + parts.getOrDefault("id", ""));
        }
    }

    /** The form's parts by name (text); a file part's name also gives "<name>.filename". */
    private static Map<String, String> multipart(HttpExchange exchange) throws Exception {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> result = new LinkedHashMap<>();
        if (!type.contains("boundary=")) {
            return result;
        }
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headEnd + 4, part.lastIndexOf("\r\n"));
            result.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            int file = part.indexOf("filename=\"");
            if (file >= 0 && file < headEnd) {
                result.put(name + ".filename", part.substring(file + 10, part.indexOf('"', file + 10)));
            }
        }
        return result;
    }

    public static void main(String[] args) throws Exception {
        serve(new CKANStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, "key"));
    }
}
