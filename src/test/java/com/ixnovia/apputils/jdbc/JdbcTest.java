/*
 * Drives JdbcManager, DataSourceManager and the dialects against live databases. The two servers
 * are reached through environment variables and the tests are skipped when those are unset; SQLite
 * runs on files in a per-test temporary directory. Managers are registered by name with
 * DataSourceManager, and connections are borrowed with get(owner, name) and handed back through
 * release, together with any statement and result set used on them. A shared routine creates a
 * table, inserts rows, reads them through the dialect's top-N SQL and draws id blocks from a
 * sequence. The other tests add pooling across threads, pool sweeping, DDL printing and spatial
 * filters.
 */
package com.ixnovia.apputils.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bradaza.PostGISSpatial;
import com.mysql.MySQLGeometrySpatial;

/**
 * Runs on the PostgreSQL (PostGIS) and MariaDB servers that .ci/run starts (their addresses come from the
 * environment) and on an SQLite file.
 */
class JdbcTest {
    /**
     * JUnit injects a fresh temporary directory for each test, so SQLite files never carry over
     * from one test to another.
     */
    @TempDir
    Path dir;

    static JdbcManager postgres() throws Exception {
        // assumeTrue marks the calling test as skipped, not failed, when the URL variable is
        // unset; the user and password come from two further variables.
        assumeTrue(System.getenv("APPUTILS_PG_URL") != null, "no PostgreSQL server given");
        return new JdbcManager("pg", "PostgreSQL", JdbcManager.DBTYPE.postgre, "org.postgresql.Driver", System.getenv("APPUTILS_PG_URL"),
                System.getenv("APPUTILS_PG_USER"), System.getenv("APPUTILS_PG_PASSWORD"), 60000, true);
    }

    static JdbcManager mariadb() throws Exception {
        // MariaDB goes through the MySQL factory, which takes the server and the database name
        // separately instead of a JDBC URL.
        assumeTrue(System.getenv("APPUTILS_MYSQL_SERVER") != null, "no MariaDB server given");
        return JdbcManager.createAsMySQL("my", "MariaDB", System.getenv("APPUTILS_MYSQL_SERVER"), System.getenv("APPUTILS_MYSQL_DB"),
                System.getenv("APPUTILS_MYSQL_USER"), System.getenv("APPUTILS_MYSQL_PASSWORD"), 60000, true);
    }

    /**
     * Runs each statement in turn on its own Statement, which is closed even when execution
     * throws; an empty list runs nothing.
     */
    private static void run(PooledConnection c, String... statements) throws Exception {
        for (String sql : statements) {
            Statement st = c.createStatement();
            try {
                st.execute(sql);
            } finally {
                st.close();
            }
        }
    }

    /** The dialect's sequencing lines, joined into statements that end with ");" or "end;". */
    private static void initSequencing(PooledConnection c, String[] lines) throws Exception {
        // Lines accumulate until one is exactly ");" or "end;" after trimming, which ends a table
        // definition or a procedure body; the buffer then runs as a single statement and is
        // cleared.
        StringBuilder sql = new StringBuilder();
        for (String line : lines) {
            sql.append(line).append('\n');
            // A script of one line runs at once, since that line need not end with either marker.
            if (lines.length == 1 || line.trim().equals(");") || line.trim().equals("end;")) {
                run(c, sql.toString());
                sql.setLength(0);
            }
        }
    }

    /**
     * Counts rows by stepping through the whole result set, then hands the statement and result
     * set to release along with the connection.
     */
    private static int count(PooledConnection c, String sql) throws Exception {
        PreparedStatement ps = c.prepareStatement(sql);
        ResultSet rs = ps.executeQuery();
        int n = 0;
        while (rs.next()) {
            n++;
        }
        DataSourceManager.release(c, ps, rs);
        return n;
    }

    /** Pool, tables, columns, top-N, dates, blobs and ids on one database. */
    private void exercise(JdbcManager m, String dateType, String blobType, String... dropFirst) throws Exception {
        // Registering the manager makes its name usable with DataSourceManager.get, and the
        // connection is borrowed for this test instance.
        DataSourceManager.addJdbc(m);
        PooledConnection c = DataSourceManager.get(this, m.getName());
        assertEquals(m.getDBType(), c.getDBType());
        // Dialect-specific objects left by earlier runs are dropped first, because the servers
        // keep them between runs.
        run(c, dropFirst);
        run(c, "DROP TABLE IF EXISTS items", "CREATE TABLE items (id int primary key, name varchar(40), created " + dateType + ", body " + blobType + ")");
        PreparedStatement ps = c.prepareStatement("INSERT INTO items (id, name, created, body) VALUES (?, ?, ?, ?)");
        // Inserts three rows with ids 1 to 3, dates one second apart after 1700000000000 ms, and
        // bodies containing a non-ASCII character. Id, date and blob go through the connection so
        // each dialect picks its own JDBC call.
        for (int i = 1; i <= 3; i++) {
            c.setLong(ps, 1, i);
            ps.setString(2, "item " + i);
            c.setDate(ps, 3, 1700000000000L + i * 1000L);
            c.setBlob(ps, 4, "blob ü " + i);
            ps.executeUpdate();
        }
        ps.close();

        RDBMS_Idiosyncrasy rdbms = m.getRDBMS();
        assertTrue(rdbms.getTableNames(c).stream().anyMatch(t -> t.equalsIgnoreCase("items")), rdbms.getTableNames(c).toString());
        // The showtable metadata query returns one row per column, so four rows for items.
        assertEquals(4, count(c, rdbms.getMetaSQL("showtable", "items")));
        SQLTable table = rdbms.getTable(c, "items");
        // MySQL leaves the table to the standard JDBC metadata
        if (m.getDBType() == JdbcManager.DBTYPE.mysql) {
            assertNull(table);
        } else {
            assertEquals(4, table.numberOfColumns());
        }

        // The top-1 of ids above 1 in descending order must be row 3, with no further row.
        ps = c.prepareStatement(rdbms.getSelectTopSQL().toSQL("id, created, body", "items", "id > 1", "id DESC", 1));
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals(3, rs.getInt(1));
        // the generic dialect keeps the date (PostgreSQL, SQLite), MySQL the time too
        assertEquals(1700000003000L, rs.getTimestamp(2).getTime(), 86400000L);
        assertEquals("blob ü 3", c.getBlobAsString(rs, 3));
        assertTrue(!rs.next());
        DataSourceManager.release(c, ps, rs);
        // Grouping by name gives three groups, and the top-1 limit must cut them to one.
        assertEquals(1, count(c, rdbms.getSelectTopSQL().toSQLGroupBy("name, count(*)", "items", "id > 0", "name", "count(*) > 0", "name", 1)));

        SQLSequence seq = new SQLSequence("ordernumbers");
        seq.setStart(100);
        seq.setIncrement(1);
        // The dialect's setup lines must run before the sequence itself is created.
        initSequencing(c, rdbms.initSequencing());
        run(c, rdbms.getCreateSequenceSQL(seq));
        // Two draws in a row of 10 values each must start exactly 10 apart.
        long first = c.GEN_ID("ordernumbers", 10);
        long second = c.GEN_ID("ordernumbers", 10);
        assertEquals(10, second - first);
        // Passing nulls hands back only the connection.
        DataSourceManager.release(c, null, null);
    }

    @Test
    void poolsConnectionsOnPostgreSQL() throws Exception {
        exercise(postgres(), "timestamp", "bytea", "DROP SEQUENCE IF EXISTS ordernumbers");
        PooledConnection c = DataSourceManager.get(this, "pg");
        // The inline form is an expression usable in a SELECT list, so the query yields exactly
        // one row.
        assertEquals(1, count(c, "SELECT " + c.getDBType().createRDBMS().getInlineSequenceSQL("ordernumbers", 1)));
        DataSourceManager.release(c, null, null);

        // blocks of ids taken at once from one pool by several threads do not overlap
        ExecutorService threads = Executors.newFixedThreadPool(4);
        // Forty tasks share four threads, so several tasks borrow from the pg pool at the same
        // time.
        List<Future<Long>> ids = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            ids.add(threads.submit(() -> {
                PooledConnection p = DataSourceManager.get(this, "pg");
                try {
                    return p.GEN_ID("ordernumbers", 10);
                } finally {
                    DataSourceManager.release(p, null, null);
                }
            }));
        }
        // A sorted set: any duplicate start would shrink it below 40, and the sorted order lets
        // the gaps be checked.
        TreeSet<Long> starts = new TreeSet<>();
        for (Future<Long> id : ids) {
            starts.add(id.get());
        }
        threads.shutdown();
        assertEquals(40, starts.size());
        // Starting one block below the smallest start makes the first gap exactly 10, so the loop
        // needs no special case; every gap of at least 10 means no two blocks overlap.
        long last = starts.first() - 10;
        for (long start : starts) {
            assertTrue(start - last >= 10, starts.toString());
            last = start;
        }
    }

    @Test
    void poolsConnectionsOnMariaDB() throws Exception {
        // Sequences here depend on the AllSequences table and two stored procedures, which are
        // dropped so the setup lines can create them again.
        exercise(mariadb(), "datetime", "blob", "DROP TABLE IF EXISTS AllSequences", "DROP PROCEDURE IF EXISTS usp_GetNewSeqVal",
                "DROP PROCEDURE IF EXISTS usp_CreateNewSeq");
    }

    @Test
    void poolsConnectionsOnSQLite() throws Exception {
        File db = dir.resolve("test.db").toFile();
        // The SQLite factory takes a file path, and the type is checked before the shared routine
        // runs.
        JdbcManager m = JdbcManager.createAsSQLite("lite", "SQLite", db.getPath(), 60000, true);
        assertEquals(JdbcManager.DBTYPE.sqlite, m.getDBType());
        exercise(m, "timestamp", "blob");

        // A second access path to the same file; sql receives the INSERT in two pieces, and the
        // count of 4 (three rows from exercise plus id 9) shows the row arrived.
        org.sqlite.SQLiteWrapper wrapper = new org.sqlite.SQLiteWrapper(db);
        wrapper.sql("INSERT INTO items (id, name) ", "VALUES (9, 'nine')");
        try (java.sql.Connection conn = wrapper.getConnection(); ResultSet rs = conn.createStatement().executeQuery("SELECT count(*) FROM items")) {
            assertEquals(4, rs.getInt(1));
        }
    }

    @Test
    void keepsFreshConnectionsReportsFailedCommitsAndSweepsWhileTesting() throws Exception {
        String file = dir.resolve("rules.db").toString();
        // The URL carries foreign_keys=true, which SQLite needs before it enforces the REFERENCES
        // clause below.
        JdbcManager lite = JdbcManager.createAsSQLite("rules", "SQLite", file + "?foreign_keys=true", 60000, false);
        // A connection wrapped directly from DriverManager, outside any pool, must report itself
        // as alive.
        assertTrue(!new PooledConnection(lite.getRDBMS(), java.sql.DriverManager.getConnection(lite.getUrl()), "rules", 60000, 60000).isDead());

        PooledConnection c = lite.get(this);
        // The constraint is deferred, so the orphan child row is accepted now and only rejected at
        // commit.
        run(c, "CREATE TABLE parent (id int primary key)", "CREATE TABLE child (pid int REFERENCES parent (id) DEFERRABLE INITIALLY DEFERRED)",
                "INSERT INTO child VALUES (1)");
        // Releasing the connection commits, and the failing commit surfaces as an
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> lite.release(c));

        // "sweep" falls in the first bucket of the pools' map, so the others come after it
        JdbcManager empty = JdbcManager.createAsSQLite("empty", "SQLite", file, 60000, true);
        // Only this manager is marked non-permanent, and it never hands out a connection.
        empty.setPermanent(false);
        JdbcManager full = JdbcManager.createAsSQLite("sweep", "SQLite", file, 60000, true);
        DataSourceManager.addJdbc(empty);
        DataSourceManager.addJdbc(full);
        List<PooledConnection> held = new ArrayList<>();
        // Holds one fewer than the cap across all databases, every connection from the sweep pool.
        for (int i = 1; i < DataSourceManager.MAX_CONNECTIONS_ALL_DB; i++) {
            held.add(full.get(this));
        }
        // test(false) performs the sweep, after which the unused, non-permanent manager must no
        // longer be registered.
        DataSourceManager.test(false);
        assertNull(DataSourceManager.getJdbc("empty"));
        // All held connections go back before sweep is unregistered, so no borrowed connection
        // outlives its pool.
        held.forEach(full::release);
        DataSourceManager.removeJdbc("sweep");
    }

    /**
     * An in-memory model with three columns, a named primary key on id and a non-unique index on
     * name, printed below as DDL, CSV and text.
     */
    static SQLTable model() throws Exception {
        SQLTable t = new SQLTable("people");
        t.addCol("id", Types.INTEGER, 0, null, "key", null, 1);
        t.addCol("name", Types.VARCHAR, 40, null, "full name", null, 1);
        t.addCol("team", Types.INTEGER, 0, null, null, null, 1);
        t.setPrimaryKey("pk_people", new String[] { "id" });
        t.addIndex("ix_people_name", "name", false);
        return t;
    }

    /**
     * Prints the model as the dialect's DDL, runs it split on ";", and checks the new table is
     * queryable and empty. Splitting this way needs no semicolon inside a statement, which holds
     * for this model.
     */
    private void printAndRun(JdbcManager m) throws Exception {
        DataSourceManager.addJdbc(m);
        PooledConnection c = DataSourceManager.get(this, m.getName());
        StringWriter text = new StringWriter();
        PrintSchema print = new PrintSchema(new PrintWriter(text), false, m.getRDBMS());
        print.print_SQL(model());
        print.print_SQLCommit();
        String ddl = text.toString();
        run(c, "DROP TABLE IF EXISTS people");
        for (String sql : ddl.split(";")) {
            if (!sql.isBlank()) {
                run(c, sql);
            }
        }
        assertEquals(0, count(c, "SELECT id, name, team FROM people"));
        DataSourceManager.release(c, null, null);

        StringWriter csv = new StringWriter();
        // CSV and text output share one writer, and the check only needs the column name to appear
        // in it.
        PrintSchema other = new PrintSchema(new PrintWriter(csv), true, m.getRDBMS());
        other.print_SimpleCSV(model());
        other.print_SimpleText(model());
        assertTrue(csv.toString().contains("name"), csv.toString());
    }

    @Test
    void printsDdlThatTheServersRun() throws Exception {
        printAndRun(postgres());
        printAndRun(mariadb());
    }

    /**
     * The corners are in latitude, longitude order, and the ring is open: the first point is not
     * repeated.
     */
    private static List<double[]> square() {
        List<double[]> ring = new ArrayList<>();
        ring.add(new double[] { -38, 144 });
        ring.add(new double[] { -38, 146 });
        ring.add(new double[] { -37, 146 });
        ring.add(new double[] { -37, 144 });
        return ring;
    }

    @Test
    void selectsInsideCirclesAndPolygons() throws Exception {
        // A radius of 1 around (-37.8, 144.9) becomes a bounding box on the plain lat and lng
        // columns; the bounds are computed decimals, so they are matched by pattern.
        String box = new NonSpatialQueries().getInsideCircle_SQLWhereOperand(new String[] { "lat", "lng" }, -37.8, 144.9, 1);
        assertTrue(box.matches("\\(lng > 144\\.8.* AND lng < 144\\.9.* AND lat > -37\\.8.* AND lat < -37\\.7.*\\)"), box);
        // a triangle whose long side leaves 'west' outside, though inside its box
        List<double[]> triangle = List.of(new double[] { -38, 144 }, new double[] { -38, 146 }, new double[] { -37, 146 });
        // The same builder with the triangle, run on a temporary SQLite table, keeps only
        // melbourne: sydney lies outside the box and west lies beyond the long side.
        String inside = new NonSpatialQueries().getInsidePolygon_SQLWhereOperand(new String[] { "lat", "lng" }, triangle);
        try (java.sql.Connection lite = java.sql.DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("places.db"));
                Statement st = lite.createStatement()) {
            st.execute("CREATE TABLE places (name varchar(20), lat double, lng double)");
            st.execute("INSERT INTO places VALUES ('melbourne', -37.81, 144.96), ('sydney', -33.87, 151.21), ('west', -37.2, 144.5)");
            ResultSet rs = st.executeQuery("SELECT name FROM places WHERE " + inside);
            assertTrue(rs.next());
            assertEquals("melbourne", rs.getString(1));
            assertTrue(!rs.next());
        }

        JdbcManager pg = postgres();
        DataSourceManager.addJdbc(pg);
        PooledConnection c = DataSourceManager.get(this, "pg");
        PostGISSpatial postgis = new PostGISSpatial();
        run(c, "DROP TABLE IF EXISTS places", "CREATE TABLE places (name varchar(20), geom geometry(Geometry, 4326))",
                "INSERT INTO places VALUES ('melbourne', ST_SetSRID(ST_MakePoint(144.96, -37.81), 4326)), ('sydney', ST_SetSRID(ST_MakePoint(151.21, -33.87), 4326))",
                "INSERT INTO places VALUES ('route', " + postgis.getInsertLine(List.of(new double[] { -37.8, 144.9 }, new double[] { -33.9, 151.2 })) + ")");
        // Of the three rows, exactly one lies within radius 5 of the centre.
        assertEquals(1, count(c, "SELECT name FROM places WHERE " + postgis.getInsideCircle_SQLWhereOperand(new String[] { "geom" }, -37.8, 145.0, 5)));
        // The square contains melbourne and crosses the route line, so two rows match while sydney
        // lies outside.
        assertEquals(2, count(c, "SELECT name FROM places WHERE " + postgis.getInsidePolygon_SQLWhereOperand(new String[] { "geom" }, square())));
        // The non-spatial triangle filter built above also runs unchanged on PostgreSQL against an
        // inline VALUES table.
        assertEquals(1, count(c, "SELECT * FROM (VALUES (-37.81, 144.96), (-37.2, 144.5)) AS p (lat, lng) WHERE " + inside));
        DataSourceManager.release(c, null, null);

        JdbcManager my = mariadb();
        DataSourceManager.addJdbc(my);
        c = DataSourceManager.get(this, "my");
        MySQLGeometrySpatial mysql = new MySQLGeometrySpatial();
        run(c, "DROP TABLE IF EXISTS places", "CREATE TABLE places (name varchar(20), pt POINT)",
                "INSERT INTO places VALUES ('melbourne', POINT(144.96, -37.81)), ('sydney', POINT(151.21, -33.87)), ('west', POINT(144.5, -37.2))");
        // Of the three points, exactly one lies within radius 10 of the centre.
        assertEquals(1, count(c, "SELECT name FROM places WHERE " + mysql.getInsideCircle_SQLWhereOperand(new String[] { "pt" }, -37.8, 145.0, 10) + " ORDER BY name"));
        // The same triangle as in the SQLite check, now on geometry points, again keeps only
        // melbourne.
        PreparedStatement ps = c.prepareStatement("SELECT name FROM places WHERE " + mysql.getInsidePolygon_SQLWhereOperand(new String[] { "pt" }, triangle));
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        assertEquals("melbourne", rs.getString(1));
        assertTrue(!rs.next());
        DataSourceManager.release(c, ps, rs);
    }
}
