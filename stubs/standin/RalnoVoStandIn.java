package standin;

import java.io.OutputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ixnovia.io.json.SimpleJSONParser;
import com.ixnovia.io.json.SimpleJSONWriter;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the RalnoVo REST API: tables of records (jobs, clients, users, accounts, statuses, notes,
 * visits, charges, parts, files, invoices) held in memory as the API writes them. GET answers
 * {"result","metadata","<table>":[...]} filtered by where (field = n, field in (a, b), field >= seconds; a
 * field holding {"id":..} compares its id), paged by page=p,n and ordered by sort=field[asc|desc].
 * jobs/{id}/charges reads the charges of one job. POST adds records and answers their new ids, PATCH
 * {table}/{id} updates one, files/{id} downloads a file's bytes. Every call needs the bearer token it was
 * given; a record naming a job that does not exist is refused as the API does.
 */
public class RalnoVoStandIn extends StandIn {
    private static final Pattern WHERE = Pattern.compile("(\\w+)\\s*(=|>=|in)\\s*\\(?([^)]*)\\)?");
    private final String token;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<Long, byte[]> fileContents = new LinkedHashMap<>();

    public RalnoVoStandIn(int port, String token) throws Exception {
        super(port);
        this.token = token;
    }

    /** Adds a record (JSON field names as the API uses them); it keeps its "id" or gets the next one. */
    public synchronized long add(String table, Map<String, Object> record) {
        List<Map<String, Object>> rows = tables.computeIfAbsent(table, t -> new ArrayList<>());
        Map<String, Object> row = new LinkedHashMap<>(record);
        long id = row.containsKey("id") ? ((Number) row.get("id")).longValue() : rows.stream().mapToLong(r -> ((Number) r.get("id")).longValue()).max().orElse(0) + 1;
        row.put("id", id);
        String now = Instant.now().toString();
        row.putIfAbsent("created", now);
        row.putIfAbsent("modified", now);
        row.putIfAbsent("deleted", false);
        rows.add(row);
        return id;
    }

    public void addFileContent(long fileId, byte[] content) {
        fileContents.put(fileId, content);
    }

    public synchronized Map<String, Object> get(String table, long id) {
        for (Map<String, Object> row : tables.getOrDefault(table, List.of())) {
            if (((Number) row.get("id")).longValue() == id) {
                return row;
            }
        }
        return null;
    }

    private static Object field(Map<String, Object> row, String name) {
        Object value = row.get(name);
        return value instanceof Map ? ((Map<?, ?>) value).get("id") : value;
    }

    private static boolean matches(Object value, String op, String operand) {
        if (value == null) {
            return false;
        }
        if (op.equals(">=")) {
            long seconds = value instanceof Number ? ((Number) value).longValue() : Instant.parse(value.toString()).getEpochSecond();
            return seconds >= Long.parseLong(operand.trim());
        }
        for (String candidate : operand.split(",")) {
            if (candidate.trim().replace("'", "").equals(value.toString())) {
                return true;
            }
        }
        return false;
    }

    private void error(HttpExchange exchange, int status, int code, String field, String message) throws Exception {
        reply(exchange, status, "application/json", "{\"error\":{\"code\":" + code + ",\"field\":\"" + field + "\",\"type\":\"\",\"message\":\"" + message + "\"}}");
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            error(exchange, 401, 1, "", "Not authorised");
            return;
        }
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String method = exchange.getRequestMethod();
        if (path[0].equals("files") && path.length == 2 && method.equals("GET") && fileContents.containsKey(Long.parseLong(path[1]))) {
            byte[] bytes = fileContents.get(Long.parseLong(path[1]));
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        String table = path[path.length - 1].matches("\\d+") ? path[path.length - 2] : path[path.length - 1];
        List<Map<String, Object>> rows = tables.computeIfAbsent(table, t -> new ArrayList<>());
        if (method.equals("GET")) {
            Map<String, String> q = query(exchange);
            List<Map<String, Object>> found = new ArrayList<>();
            String jobOfPath = path.length == 3 && path[0].equals("jobs") ? path[1] : null;
            Matcher where = q.containsKey("where") ? WHERE.matcher(q.get("where")) : null;
            if (where != null && !where.matches()) {
                error(exchange, 400, 2, "where", "Cannot read where");
                return;
            }
            for (Map<String, Object> row : rows) {
                if ((jobOfPath == null || matches(field(row, "job"), "=", jobOfPath))
                        && (where == null || matches(field(row, where.group(1)), where.group(2), where.group(3)))) {
                    found.add(row);
                }
            }
            if (q.containsKey("sort")) {
                String[] sort = q.get("sort").split("[\\[\\]]");
                Comparator<Map<String, Object>> order = Comparator.comparing(r -> String.valueOf(r.get(sort[0])));
                found.sort(sort.length > 1 && sort[1].equals("desc") ? order.reversed() : order);
            }
            if (q.containsKey("page")) {
                String[] page = q.get("page").split(",");
                int p = Integer.parseInt(page[0].trim()), n = Integer.parseInt(page[1].trim());
                found = found.subList(Math.min(found.size(), (p - 1) * n), Math.min(found.size(), p * n));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("result", "ok");
            answer.put("metadata", Map.of("count", found.size()));
            answer.put(table, found);
            reply(exchange, 200, "application/json", SimpleJSONWriter.writeDataObject(answer));
            return;
        }
        Map body = SimpleJSONParser.parseStringAsObject(body(exchange));
        List<Map<String, Object>> items = (List<Map<String, Object>>) body.get(table);
        List<Object> answer = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Object job = field(item, "job");
            if (job != null && !table.equals("jobs") && tables.containsKey("jobs") && get("jobs", Long.parseLong(job.toString())) == null) {
                error(exchange, 400, 15, "job", "Job not found");
                return;
            }
            if (method.equals("POST")) {
                answer.add(Map.of("id", add(table, item)));
            } else {
                Map<String, Object> row = get(table, Long.parseLong(path[path.length - 1]));
                if (row == null) {
                    error(exchange, 404, 404, "id", "Record not found");
                    return;
                }
                row.putAll(item);
                row.put("modified", Instant.now().toString());
                answer.add(row);
            }
        }
        reply(exchange, 200, "application/json", SimpleJSONWriter.writeDataObject(Map.of(table, answer)));
    }

    public static void main(String[] args) throws Exception {
        serve(new RalnoVoStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, "token"));
    }
}
