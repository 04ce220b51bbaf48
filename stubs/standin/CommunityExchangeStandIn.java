package standin;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the community exchange's discussion list page (/cops/hcx.nsf/home?OpenForm&Group=..&
 * tab=DISCUSSION&start=..&count=..), reached as an HTTP proxy: one HTML line per discussion of that group,
 * from the discussions it was given, in the page's own layout.
 */
public class CommunityExchangeStandIn extends StandIn {
    /** {group, id, title, responses, date M/dd/yyyy, author} */
    private final List<String[]> discussions = new ArrayList<>();
    /** A pause, in milliseconds, after the page's first line, as a slow server makes; 0 for none. */
    public int pauseMillis;

    public CommunityExchangeStandIn(int port) throws Exception {
        super(port);
    }

    public void addDiscussion(String group, String id, String title, int responses, String date, String author) {
        discussions.add(new String[] { group, id, title, Integer.toString(responses), date, author });
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        Map<String, String> q = query(exchange);
        if (!exchange.getRequestURI().getPath().equals("/cops/hcx.nsf/home") || !"DISCUSSION".equals(q.get("tab"))) {
            reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
            return;
        }
        int start = Integer.parseInt(q.getOrDefault("start", "1")), count = Integer.parseInt(q.getOrDefault("count", "30"));
        StringBuilder page = new StringBuilder("<html><body>\n");
        int n = 0;
        for (String[] d : discussions) {
            if (d[0].equals(q.get("Group")) && ++n >= start && n < start + count) {
                page.append("<a href=\"/cops/hcx.nsf/discussionDisplay?Open&id=").append(d[1]).append("&Group=").append(d[0])
                        .append("&tab=DISCUSSION\">").append(d[2].replace("&", "&amp;")).append("</a> <i>Last Revision: (")
                        .append(d[3]).append(" responses)</i> <B> ").append(d[4]).append(" --- ").append(d[5]).append("</B>\n");
            }
        }
        byte[] bytes = page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
        int firstLine = page.indexOf("\n") + 1;
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, 0, firstLine);
            out.flush();
            Thread.sleep(pauseMillis);
            out.write(bytes, firstLine, bytes.length - firstLine);
        }
    }

    public static void main(String[] args) throws Exception {
        serve(new CommunityExchangeStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
