package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the map image services (street-directory genmap and mapsearch, the ArcIMS Esrimap query,
 * sapox, nowwhere, tiger, the whereis render page and its images). It answers as a web server or as an
 * HTTP proxy (http.proxyHost/http.proxyPort), from the path of the URL it is sent: images of the size asked
 * for, grid references from the table it is given, envelopes for the MAPREFs it is given.
 */
public class MapServicesStandIn extends StandIn {
    private final Map<String, double[]> grids = new HashMap<>();
    private final Map<String, double[]> envelopes = new HashMap<>();

    public MapServicesStandIn(int port) throws Exception {
        super(port);
    }

    /** A street-directory grid reference, e.g. ("Melway", "35", "C4"), and its position. */
    public void addGrid(String book, String page, String grid, double lat, double lon) {
        grids.put(book + "/" + page + "/" + grid, new double[] { lat, lon });
    }

    /** A map reference, e.g. "12C5", and its envelope. */
    public void addEnvelope(String mapRef, double minx, double miny, double maxx, double maxy) {
        envelopes.put(mapRef, new double[] { minx, miny, maxx, maxy });
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange);
        if (path.endsWith("/mapsearch.cgi")) {
            double[] ll = grids.get(q.get("MRBook") + "/" + q.get("MRPage") + "/" + q.get("MRGrid"));
            String inputs = ll == null ? "<p>No such grid reference</p>\n"
                    : "<input type=\"hidden\" name=\"y\" value=\"" + ll[0] + "\">\n<input type=\"hidden\" name=\"x\" value=\"" + ll[1] + "\">\n";
            reply(exchange, 200, "text/html", "<html><body><form>\n" + inputs + "</form></body></html>\n");
        } else if (path.endsWith("/Esrimap") || path.endsWith(".Esrimap")) {
            Matcher m = Pattern.compile("MAPREF = '([^']*)'").matcher(params(body(exchange)).getOrDefault("ArcXMLRequest", ""));
            double[] e = m.find() ? envelopes.get(m.group(1)) : null;
            String features = e == null ? "<FEATURECOUNT count=\"0\"/>"
                    : String.format(Locale.ROOT, "<FEATURE><ENVELOPE minx=\"%s\" miny=\"%s\" maxx=\"%s\" maxy=\"%s\"/></FEATURE>", e[0], e[1], e[2], e[3]);
            reply(exchange, 200, "text/html", "<ARCXML version=\"1.1\">\n<RESPONSE><FEATURES>\n" + features + "\n</FEATURES></RESPONSE></ARCXML>\n");
        } else if (path.endsWith("/renderMapAddress.do")) {
            Map<String, String> form = params(body(exchange));
            String image = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/mapping/gns/" + form.get("requiredZoomLevel")
                    + "/map.png?lat=" + form.get("latitude") + "&lon=" + form.get("longitude");
            reply(exchange, 200, "text/html", "<html><body>\n<img src=\"" + image + "\" border=0>\n</body></html>\n");
        } else {
            int w = size(q, 256, "sizex", "width", "IW", "iwd"), h = size(q, 256, "sizey", "height", "IH", "iht");
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // Every image is one flat colour taken from the URL's hash, not a rendered map, so
            // only its size and its PNG encoding carry meaning.
            g.setColor(new Color(Math.abs(exchange.getRequestURI().toString().hashCode()) % 0xFFFFFF));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        }
    }

    private static int size(Map<String, String> q, int fallback, String... names) {
        for (String name : names) {
            if (q.containsKey(name)) {
                return Integer.parseInt(q.get(name));
            }
        }
        return fallback;
    }

    public static void main(String[] args) throws Exception {
        serve(new MapServicesStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
