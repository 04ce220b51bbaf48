package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for a Bugzilla XML-RPC endpoint (/xmlrpc.cgi): Bug.search, Bug.create and
 * Product.get_accessible_products over the bugs and products it holds, answered in compact XML.
 * A call without the API key it was given gets a fault.
 */
public class BugzillaStandIn extends StandIn {
    private final String apiKey;
    private final Map<String, Integer> products = new LinkedHashMap<>();
    private final List<Map<String, Object>> bugs = new ArrayList<>();

    public BugzillaStandIn(int port, String apiKey) throws Exception {
        super(port);
        this.apiKey = apiKey;
    }

    public void addProduct(String name, int id) {
        products.put(name, id);
    }

    /** Adds a bug with the given fields (summary, product, component, status, ...); it gets the next id. */
    public int addBug(Map<String, String> fields) {
        Map<String, Object> bug = new LinkedHashMap<>(fields);
        bug.put("id", bugs.size() + 1);
        bug.put("creation_time", new Date());
        bug.put("last_change_time", new Date());
        bugs.add(bug);
        return bugs.size();
    }

    public List<Map<String, Object>> bugs() {
        return bugs;
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        Document call = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body(exchange).getBytes(StandardCharsets.UTF_8)));
        String method = call.getElementsByTagName("methodName").item(0).getTextContent().trim();
        Map<String, String> params = new LinkedHashMap<>();
        NodeList members = call.getElementsByTagName("member");
        for (int i = 0; i < members.getLength(); i++) {
            Element m = (Element) members.item(i);
            params.put(m.getElementsByTagName("name").item(0).getTextContent(), m.getElementsByTagName("value").item(0).getTextContent());
        }
        String answer;
        if (!apiKey.equals(params.get("Bugzilla_api_key"))) {
            // The fault struct holds only faultString, whereas XML-RPC faults carry a faultCode as
            // well, so a client that reads faultCode gets nothing here.
            answer = "<fault><value><struct><member><name>faultString</name><value><string>The API key you specified is invalid</string></value></member></struct></value></fault>";
        } else if (method.equals("Product.get_accessible_products")) {
            StringBuilder ids = new StringBuilder();
            products.values().forEach(id -> ids.append("<value><int>").append(id).append("</int></value>"));
            answer = params("ids", "<array><data>" + ids + "</data></array>");
        } else if (method.equals("Bug.search")) {
            StringBuilder found = new StringBuilder();
            int limit = Integer.parseInt(params.getOrDefault("limit", "10000"));
            int n = 0;
            for (Map<String, Object> bug : bugs) {
                Object product = bug.get("product");
                if (n < limit && (params.get("product").equals(product) || params.get("product").equals(String.valueOf(products.get(product))))) {
                    found.append("<value>").append(struct(bug)).append("</value>");
                    n++;
                }
            }
            answer = params("bugs", "<array><data>" + found + "</data></array>");
        } else if (method.equals("Bug.create")) {
            Map<String, String> fields = new LinkedHashMap<>(params);
            fields.remove("Bugzilla_api_key");
            fields.put("status", "CONFIRMED");
            answer = params("id", "<int>" + addBug(fields) + "</int>");
        } else {
            answer = "<fault><value><struct><member><name>faultString</name><value><string>Unknown method " + method + "</string></value></member></struct></value></fault>";
        }
        reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse>" + answer + "</methodResponse>");
    }

    private static String params(String name, String value) {
        return "<params><param><value><struct><member><name>" + name + "</name><value>" + value + "</value></member></struct></value></param></params>";
    }

    private static String struct(Map<String, Object> bug) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder sb = new StringBuilder("<struct>");
        bug.forEach((k, v) -> {
            String value = v instanceof Date ? "<dateTime.iso8601>" + iso.format((Date) v) + "</dateTime.iso8601>"
                    : v instanceof Integer ? "<int>" + v + "</int>"
                    : "<string>" + String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;") + "</string>";
            sb.append("<member><name>").append(k).append("</name><value>").append(value).append("</value></member>");
        });
        return sb.append("</struct>").toString();
    }

    public static void main(String[] args) throws Exception {
        serve(new BugzillaStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, "key"));
    }
}
