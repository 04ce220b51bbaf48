/*
 * Runs an FTDatabase connection against a FusionTablesStandIn server by repointing FTDatabase's
 * static login and query endpoints. It creates a table, then inserts rows singly and in bulk,
 * updates, selects with parameters, lists, describes, clears and drops. It then checks a wrong
 * password and a server that answers 503 with an empty body. The finally block always restores the
 * endpoints.
 */
package com.google.wellalin.fusiontables;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;

import standin.FusionTablesStandIn;
import standin.StandIn;

class FusionTablesTest {

    @Test
    void logsInQueriesAndEditsTables() throws Exception {
        // The endpoints are static and shared by every later connect in the JVM, so they are saved
        // here for the finally block.
        String login = FTDatabase.AUTH_LOGIN, service = FTDatabase.SERVICE_END_POINT;
        try (FusionTablesStandIn server = new FusionTablesStandIn(0)) {
            server.addAccount("ann@example.org", "pw");
            FTDatabase.AUTH_LOGIN = server.url() + "/accounts/ClientLogin";
            FTDatabase.SERVICE_END_POINT = server.url() + "/fusiontables/api/query";
            FTConnection conn = FTDatabase.connect("ann@example.org", "pw", new String[] { "Co", "App", FTDatabase.VERSION }, null, null);

            // A create returns a result named tableid whose first value is the new table number,
            // used in every later statement.
            FTResultID created = conn.newCreateTable("shops", new String[] { "name", "visits" },
                    new FTDatabase.COL_TYPES[] { FTDatabase.COL_TYPES.STRING, FTDatabase.COL_TYPES.NUMBER }).executeUpdate();
            assertEquals("tableid", created.name);
            int table = created.values.get(0);

            FTQuery insert = conn.newEditQuery("INSERT INTO " + table + " (name, visits) VALUES (?, ?)");
            // Parameters fill the ? marks in order. The apostrophe in "Bob's" is part of the
            // value, and the select below finds it unchanged.
            insert.setParams(new Object[] { "Bob's", 3 });
            assertEquals(List.of(1), insert.executeUpdate().values);
            // bulkUpdate runs the statement once per array and returns row ids in order, 2 and 3,
            // following the single insert's 1.
            assertEquals(List.of(2, 3), conn.bulkUpdate("INSERT INTO " + table + " (name, visits) VALUES (?, ?)",
                    List.of(new Object[] { "Ann's", 5 }, new Object[] { "Cat", 7 })).values);
            conn.newEditQuery("UPDATE " + table + " SET visits = 9 WHERE name = 'Cat'").executeUpdate();

            FTQuery select = conn.newSelectQuery("SELECT name, visits FROM " + table + " WHERE name = ? ORDER BY ROWID");
            select.setParams(new Object[] { "Bob's" });
            FTQueryResult bob = select.executeQuery();
            assertArrayEquals(new String[] { "name", "visits" }, bob.getCols());
            // Values come back as text, so visits 3 reads as "3".
            assertArrayEquals(new String[] { "Bob's", "3" }, bob.getRecord(0));
            assertEquals("9", conn.newSelectQuery("SELECT visits FROM " + table + " WHERE name = 'Cat'").executeQuery().getRecord(0)[0]);
            // Column 1 of the table list holds the table name.
            assertEquals("shops", conn.newShowTables().executeQuery().getRecord(0)[1]);
            // Row 1 of the description is the second column, visits.
            assertEquals("visits", conn.newShowTable(table).executeQuery().getRecord(1)[1]);

            conn.newClearTable(table).executeUpdate();
            // Clearing leaves the table in place with no rows; only the drop removes it from the
            // list.
            assertEquals(0, conn.newSelectQuery("SELECT name FROM " + table).executeQuery().numberOfRecords());
            conn.newDropTable(table).executeUpdate();
            assertEquals(0, conn.newShowTables().executeQuery().numberOfRecords());

            FTConnection stranger = FTDatabase.connect("ann@example.org", "wrong", new String[] { "Co", "App", FTDatabase.VERSION }, null, null);
            // A wrong password does not throw at connect; the failure shows up later as a result
            // whose isOk is false.
            assertFalse(stranger.newShowTables().executeQuery().isOk());

            // a busy server that answers with no body
            FTQueryResult refused;
            // A server that replies 503 with empty text to every request.
            try (StandIn busy = new StandIn(0) {
                @Override
                protected void handle(HttpExchange exchange) throws Exception {
                    reply(exchange, 503, "text/plain", "");
                }
            }) {
                // Only the query endpoint moves, so conn keeps its earlier login.
                FTDatabase.SERVICE_END_POINT = busy.url() + "/fusiontables/api/query";
                refused = conn.newShowTables().executeQuery();
            }
            assertFalse(refused.isOk());
            // An empty body gives an error with no lines rather than a null error.
            assertEquals(List.of(), refused.error.lines);
        } finally {
            FTDatabase.AUTH_LOGIN = login;
            FTDatabase.SERVICE_END_POINT = service;
        }
    }
}
