package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ixnovia.io.json.SimpleJSONParser;
import com.ixnovia.io.json.SimpleJSONWriter;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the message services the webhook clients post to: Discord-style webhooks
 * (/api/webhooks/{id}/{token}: POST keeps the message, or opens a thread for thread_name, and answers 204;
 * GET answers the hook's info), Facebook page feeds (/{page}/feed with the page's access_token) and Teams
 * chats (/chats/{id}/messages with a bearer token). Only hooks, pages and tokens it was given are accepted.
 */
public class WebhooksStandIn extends StandIn {
    private final Map<String, String> hooks = new LinkedHashMap<>();
    private final Map<String, String> pages = new LinkedHashMap<>();
    private String teamsToken;
    /** Every message accepted, in order, with "to" naming the hook, page or chat it went to. */
    public final List<Map<String, Object>> messages = new ArrayList<>();
    private long nextThread = 1000;

    public WebhooksStandIn(int port) throws Exception {
        super(port);
    }

    public void addHook(String id, String token) {
        hooks.put(id, token);
    }

    public void addPage(String id, String accessToken) {
        pages.put(id, accessToken);
    }

    public void setTeamsToken(String token) {
        teamsToken = token;
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        String[] p = exchange.getRequestURI().getPath().substring(1).split("/");
        String method = exchange.getRequestMethod();
        // A known hook id with the wrong token falls through to the 404 Unknown Webhook reply
        // here, where Discord answers an invalid token with 401.
        if (p.length == 4 && p[0].equals("api") && p[1].equals("webhooks") && p[3].equals(hooks.get(p[2]))) {
            if (method.equals("GET")) {
                reply(exchange, 200, "application/json", SimpleJSONWriter.writeDataObject(Map.of("type", 1, "id", p[2], "token", p[3], "name", "hook " + p[2])));
                return;
            }
            Map<String, Object> message = new LinkedHashMap<>(params(body(exchange)));
            message.put("to", p[2]);
            message.put("agent", String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent")));
            if (message.containsKey("embeds")) {
                message.put("embeds", SimpleJSONParser.parseStringAsArray((String) message.get("embeds")));
            }
            String thread = query(exchange).get("thread_id");
            if (thread == null && message.containsKey("thread_name")) {
                thread = Long.toString(nextThread++);
            }
            if (thread != null) {
                message.put("thread_id", thread);
            }
            messages.add(message);
            // This stub always answers 204 and ignores wait=true, for which Discord returns the
            // created message with 200.
            reply(exchange, 204, "text/plain", "");
        } else if (p.length == 2 && p[1].equals("feed") && pages.containsKey(p[0])) {
            Map<String, String> form = params(body(exchange));
            if (!pages.get(p[0]).equals(form.get("access_token"))) {
                reply(exchange, 400, "application/json", "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"code\":190}}");
                return;
            }
            // This stub reads the post text from content, where the Graph API feed edge takes it
            // in message.
            messages.add(Map.of("to", p[0], "content", form.get("content")));
            reply(exchange, 200, "application/json", "{\"id\":\"" + p[0] + "_" + messages.size() + "\"}");
        } else if (p.length == 3 && p[0].equals("chats") && p[2].equals("messages") && method.equals("POST")) {
            if (teamsToken == null || !("Bearer " + teamsToken).equals(exchange.getRequestHeaders().getFirst("Authorization"))
                    || !String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/json")) {
                reply(exchange, 401, "application/json", "{\"error\":{\"code\":\"InvalidAuthenticationToken\"}}");
                return;
            }
            Map body = (Map) SimpleJSONParser.parseStringAsObject(body(exchange)).get("body");
            messages.add(Map.of("to", p[1], "content", body.get("content")));
            reply(exchange, 201, "application/json", SimpleJSONWriter.writeDataObject(Map.of("id", Integer.toString(messages.size()), "body", body)));
        } else {
            reply(exchange, 404, "application/json", "{\"message\":\"Unknown Webhook\",\"code\":10015}");
        }
    }

    public static void main(String[] args) throws Exception {
        serve(new WebhooksStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
