/*
 * Checks the SQL text that the SQL Server, Oracle, Firebird and ODBC dialects produce, without any
 * database connection. JDBC statements and result sets are replaced by dynamic proxies that record
 * or answer each call, so the order in which a dialect binds parameters can be asserted. The final
 * check covers the text of the Oracle spatial polygon filter.
 */
package com.ixnovia.apputils.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.oracle.spatial.OracleSpatial;

/** Dialects of servers that do not run here, checked as SQL text. */
class DialectTextTest {

    @Test
    void writesEachServersSql() throws Exception {
        RDBMS_Idiosyncrasy sqlServer = JdbcManager.DBTYPE.sqlserver.createRDBMS();
        // The same grouped query appears in three row-limit styles: TOP n after SELECT, an outer
        // query filtered on ROWNUM, and FIRST n after SELECT.
        assertEquals("SELECT TOP 5 a, count(*) FROM t WHERE x = 1 GROUP BY a HAVING count(*) > 1 ORDER BY b",
                sqlServer.getSelectTopSQL().toSQLGroupBy("a, count(*)", "t", "x = 1", "a", "count(*) > 1", "b", 5));
        assertEquals("SELECT * FROM (SELECT a, count(*) FROM t WHERE x = 1 GROUP BY a HAVING count(*) > 1 ORDER BY b) WHERE ROWNUM <= 5",
                JdbcManager.DBTYPE.oracle.createRDBMS().getSelectTopSQL().toSQLGroupBy("a, count(*)", "t", "x = 1", "a", "count(*) > 1", "b", 5));
        assertEquals("SELECT FIRST 5 a, count(*) FROM t WHERE x = 1 GROUP BY a HAVING count(*) > 1 ORDER BY b",
                JdbcManager.DBTYPE.firebirdsql.createRDBMS().getSelectTopSQL().toSQLGroupBy("a, count(*)", "t", "x = 1", "a", "count(*) > 1", "b", 5));
        SQLSequence seq = new SQLSequence("ord");
        seq.setStart(100);
        seq.setIncrement(5);
        // This dialect creates a sequence by calling a stored procedure with name, start and
        // increment, and has no inline form, so the inline call gives null.
        assertArrayEquals(new String[] { "usp_CreateNewSeq ord, 100, 5" }, sqlServer.getCreateSequenceSQL(seq));
        assertNull(sqlServer.getInlineSequenceSQL("ord", 1));
        // Null WHERE and ORDER BY arguments leave those clauses out entirely.
        assertEquals("SELECT TOP 2 a FROM t", JdbcManager.DBTYPE.odbc.createRDBMS().getSelectTopSQL().toSQL("a", "t", null, null, 2));
        // The Firebird dialect reports its type as interbase, so a check for firebirdsql against
        // this dialect would not match.
        assertEquals(JdbcManager.DBTYPE.interbase, JdbcManager.DBTYPE.firebirdsql.createRDBMS().getDBType());

        // the update's two parameters: longitude (X), then latitude (Y)
        List<Object> bound = new ArrayList<>();
        // The proxy records each call as method name, parameter index and value, and does nothing
        // else.
        PreparedStatement ps = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PreparedStatement.class },
                (p, m, a) -> bound.add(m.getName() + " " + a[0] + "=" + a[1]));
        RDBMS_Idiosyncrasy oracle = JdbcManager.DBTYPE.oracle.createRDBMS();
        assertTrue(oracle.getUpdateLatLngField_SQL("geom").contains("SDO_POINT_TYPE(?, ?, null)"), oracle.getUpdateLatLngField_SQL("geom"));
        // Given indexes 3, 4 and 5 and a point at latitude -37.8 and longitude 144.9, only 3 and 4
        // are bound, with longitude first.
        oracle.setSpatialLocation(ps, 3, 4, 5, new double[] { -37.8, 144.9 });
        assertEquals(List.of("setDouble 3=144.9", "setDouble 4=-37.8"), bound);
        // Every call on this result set returns the same bytes, so whichever getter the dialect
        // uses for the blob receives them.
        ResultSet blob = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ResultSet.class },
                (p, m, a) -> "blob ü".getBytes());
        assertEquals("blob ü", oracle.getBlobAsString(blob, 1));

        // a closed ring in the circle's SRID
        assertEquals("(SDO_ANYINTERACT(geom, MDSYS.SDO_GEOMETRY(2003, 8307, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1,1003,1), "
                + "MDSYS.SDO_ORDINATE_ARRAY(144.0,-38.0,146.0,-38.0,146.0,-37.0,144.0,-38.0))) = 'TRUE')",
                new OracleSpatial().getInsidePolygon_SQLWhereOperand(new String[] { "geom" },
                        List.of(new double[] { -38, 144 }, new double[] { -38, 146 }, new double[] { -37, 146 })));
    }
}
