package standin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ixnovia.io.rss.Item;
import com.ixnovia.io.rss.RSS2Writer;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the hurricane centre's wallet feeds (/nhc_{at|ep}{1..5}.xml), written as RSS 2.0 from the
 * storms it was given: a wallet holding a storm lists its public and forecast advisories and graphics; an
 * empty wallet says there is no current storm.
 */
public class HurricaneFeedsStandIn extends StandIn {
    /** "at1" -> {type, name, advisory number} */
    private final Map<String, String[]> storms = new LinkedHashMap<>();

    public HurricaneFeedsStandIn(int port) throws Exception {
        super(port);
    }

    /** A storm in a wallet, e.g. ("at", 1, "Hurricane", "Alpha", 12). */
    public void addStorm(String basin, int wallet, String type, String name, int advisory) {
        storms.put(basin + wallet, new String[] { type, name, Integer.toString(advisory) });
    }

    private static Item item(String title, String link, String description) {
        Item item = new Item();
        item.title = title;
        item.link = link;
        item.description = description;
        item.guid = link;
        return item;
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (!path.matches("/nhc_(at|ep)[1-5]\\.xml")) {
            reply(exchange, 404, "text/plain", "not found");
            return;
        }
        String wallet = path.substring(5, path.length() - 4);
        String basinName = wallet.startsWith("at") ? "Atlantic" : "Eastern Pacific";
        String[] storm = storms.get(wallet);
        List<Item> items = new ArrayList<>();
        String title = "NHC " + basinName + " Wallet " + wallet.substring(2);
        if (storm == null) {
            items.add(item("No current storm in " + title, url() + "/", "No tropical cyclones at this time."));
        } else {
            String storm_ = storm[0] + " " + storm[1];
            title += " - " + storm_;
            String base = url() + "/text/" + wallet + "/" + storm[2];
            items.add(item(storm_ + " Public Advisory Number " + storm[2], base + "/public.shtml", "<pre>Advisory " + storm[2] + " for " + storm_ + "</pre>"));
            items.add(item(storm_ + " Forecast Advisory Number " + storm[2], base + "/forecast.shtml", "Issued with advisory " + storm[2]));
            items.add(item(storm_ + " Graphics", base + "/graphics.shtml", "<img src=\"" + base + "/cone.png\">"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            RSS2Writer.writeChannel(title, "Tropical cyclone advisories", url() + "/", null, items, out);
        }
        reply(exchange, 200, "application/rss+xml", bytes.toString(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        serve(new HurricaneFeedsStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
