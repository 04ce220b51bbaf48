package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for Fusion Tables: ClientLogin (/accounts/ClientLogin, answering Auth=token for the accounts it
 * was given) and the query endpoint (/fusiontables/api/query, SQL by GET or POST). The SQL runs on an
 * embedded SQLite database, where table N is stored as tN; answers are CSV as the service writes them.
 */
public class FusionTablesStandIn extends StandIn {
    private final Map<String, String> accounts = new LinkedHashMap<>();
    private final Map<Integer, String> tableNames = new LinkedHashMap<>();
    private final List<String> tokens = new ArrayList<>();
    private final Connection db;
    private int nextTable = 100;

    public FusionTablesStandIn(int port) throws Exception {
        super(port);
        db = DriverManager.getConnection("jdbc:sqlite::memory:");
    }

    public void addAccount(String email, String password) {
        accounts.put(email, password);
    }

    @Override
    public void close() {
        super.close();
        try {
            db.close();
        } catch (Exception e) {
            // already closed
        }
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> form = post ? params(body(exchange)) : query(exchange);
        if (path.endsWith("/ClientLogin")) {
            if (form.get("Passwd") != null && form.get("Passwd").equals(accounts.get(form.get("Email")))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                // SID and LSID here are only the token's hash code and length, whereas ClientLogin
                // gives separate opaque tokens. Only Auth is checked on later calls.
                reply(exchange, 200, "text/plain", "SID=" + token.hashCode() + "\nLSID=" + token.length() + "\nAuth=" + token + "\n");
            } else {
                reply(exchange, 403, "text/plain", "Error=BadAuthentication\n");
            }
            return;
        }
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!auth.startsWith("GoogleLogin auth=") || !tokens.contains(auth.substring(17))) {
            reply(exchange, 401, "text/plain", "Token invalid\n");
            return;
        }
        try {
            StringBuilder answer = new StringBuilder();
            String header = null;
            for (String sql : statements(form.get("sql"))) {
                String result = run(sql);
                String first = result.substring(0, result.indexOf('\n') + 1);
                // several statements of one kind answer under one header, e.g. rowid then each id
                answer.append(first.equals(header) ? result.substring(first.length()) : result);
                header = first;
            }
            reply(exchange, 200, "text/plain", answer.toString());
        } catch (Exception e) {
            reply(exchange, 400, "text/plain", e.getMessage() + "\n");
        }
    }

    /** Statements split at semicolons outside quotes; backslash escapes become SQL doubled quotes. */
    private static List<String> statements(String sql) {
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (quoted && c == '\\' && i + 1 < sql.length()) {
                char next = sql.charAt(++i);
                current.append(next == '\'' ? "''" : String.valueOf(next));
            } else if (c == ';' && !quoted) {
                result.add(current.toString().trim());
                current.setLength(0);
            } else {
                quoted ^= c == '\'';
                current.append(c);
            }
        }
        result.add(current.toString().trim());
        result.removeIf(String::isEmpty);
        return result;
    }

    private String run(String sql) throws Exception {
        String upper = sql.toUpperCase();
        try (Statement st = db.createStatement()) {
            if (upper.equals("SHOW TABLES")) {
                StringBuilder sb = new StringBuilder("table id,name\n");
                tableNames.forEach((id, name) -> sb.append(id).append(',').append(name).append('\n'));
                return sb.toString();
            }
            Matcher create = Pattern.compile("CREATE TABLE (.+?) \\((.*)\\)", Pattern.CASE_INSENSITIVE).matcher(sql);
            if (create.matches()) {
                int id = nextTable++;
                // Only NUMBER columns stay numeric; every other declared type becomes TEXT.
                // DESCRIBE below therefore reports just number or string, where the service would
                // also report types such as location and datetime.
                String cols = create.group(2).replaceAll("'([^']*)':\\s*NUMBER", "\"$1\" NUMERIC").replaceAll("'([^']*)':\\s*(\\w+)", "\"$1\" TEXT");
                st.execute("CREATE TABLE t" + id + " (" + cols + ")");
                tableNames.put(id, create.group(1).trim());
                return "tableid\n" + id + "\n";
            }
            Matcher describe = Pattern.compile("DESCRIBE (\\d+)", Pattern.CASE_INSENSITIVE).matcher(sql);
            if (describe.matches()) {
                StringBuilder sb = new StringBuilder("column id,name,type\n");
                try (ResultSet rs = st.executeQuery("PRAGMA table_info(t" + describe.group(1) + ")")) {
                    while (rs.next()) {
                        sb.append("col").append(rs.getInt("cid")).append(',').append(rs.getString("name")).append(',')
                                .append(rs.getString("type").equals("NUMERIC") ? "number" : "string").append('\n');
                    }
                }
                return sb.toString();
            }
            String local = sql.replaceAll("(?i)\\b(FROM|INTO|UPDATE|TABLE)\\s+(\\d+)", "$1 t$2");
            if (upper.startsWith("DROP TABLE")) {
                st.execute(local);
                tableNames.remove(Integer.parseInt(sql.replaceAll("\\D", "")));
                return "OK\n";
            }
            if (upper.startsWith("SELECT")) {
                StringBuilder sb = new StringBuilder();
                try (ResultSet rs = st.executeQuery(local)) {
                    ResultSetMetaData md = rs.getMetaData();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        sb.append(i > 1 ? "," : "").append(md.getColumnLabel(i));
                    }
                    sb.append('\n');
                    while (rs.next()) {
                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            sb.append(i > 1 ? "," : "").append(rs.getString(i) == null ? "" : rs.getString(i));
                        }
                        sb.append('\n');
                    }
                }
                return sb.toString();
            }
            int count = st.executeUpdate(local);
            if (upper.startsWith("INSERT")) {
                try (ResultSet rs = st.executeQuery("SELECT last_insert_rowid()")) {
                    return "rowid\n" + rs.getLong(1) + "\n";
                }
            }
            return "affected_rows\n" + count + "\n";
        }
    }

    public static void main(String[] args) throws Exception {
        FusionTablesStandIn server = new FusionTablesStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.addAccount("user@example.org", "secret");
        serve(server);
    }
}
