package com.ixnovia.apputils.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.oracle.spatial.SDO_GEOMETRY;

/** Dialects of servers that do not run here, checked as SQL text. */
class DialectTextTest {

    @Test
    void writesEachServersSql() throws Exception {
        for (JdbcManager.DBTYPE type : JdbcManager.DBTYPE.values()) {
            assertTrue(type.createRDBMS() != null, type.name());
        }
        RDBMS_Idiosyncrasy sqlServer = JdbcManager.DBTYPE.sqlserver.createRDBMS();
        assertEquals("SELECT TOP 5 a, count(*) FROM t WHERE x = 1 GROUP BY a HAVING count(*) > 1 ORDER BY a",
                sqlServer.getSelectTopSQL().toSQLGroupBy("a, count(*)", "t", "x = 1", "a", "count(*) > 1", "a", 5));
        SQLSequence seq = new SQLSequence("ord");
        seq.setStart(100);
        seq.setIncrement(5);
        assertArrayEquals(new String[] { "usp_CreateNewSeq ord, 100, 5" }, sqlServer.getCreateSequenceSQL(seq));
        assertEquals("SELECT TOP 2 a FROM t", JdbcManager.DBTYPE.odbc.createRDBMS().getSelectTopSQL().toSQL("a", "t", null, null, 2));
        assertEquals(JdbcManager.DBTYPE.interbase, JdbcManager.DBTYPE.firebirdsql.createRDBMS().getDBType());

        List<Object> bound = new ArrayList<>();
        PreparedStatement ps = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PreparedStatement.class },
                (p, m, a) -> bound.add(a[1]));
        JdbcManager.DBTYPE.oracle.createRDBMS().setSpatialLocation(ps, 3, 4, 5, new double[] { -37.8, 144.9 });
        SDO_GEOMETRY point = (SDO_GEOMETRY) bound.get(0);
        assertEquals(144.9, point.SDO_POINT().getX());
        assertEquals(-37.8, point.SDO_POINT().getY());
    }
}
