package org.sqlite;

import com.ixnovia.apputils.jdbc.JdbcManager;
import com.ixnovia.apputils.jdbc.PooledConnection;
import com.ixnovia.apputils.jdbc.RDBMS_Idiosyncrasy;
import com.ixnovia.apputils.jdbc.SQLSequence;
import com.ixnovia.apputils.jdbc.SQLTable;

/**
 * SQLite
 */
public class RDBMS_SQLite extends RDBMS_Idiosyncrasy {

	/**
	 * Tags this dialect with the sqlite entry of JdbcManager.DBTYPE.
	 */
	public JdbcManager.DBTYPE getDBType() {
		return JdbcManager.DBTYPE.sqlite;
	}

	// //////////////////////////////////////////////////////////////////////
	// META DATA

	public String getMetaSQL_Exec(META_QUERY qry, String param) {
		return null;
	}

	// //////////////////////////////////////////////////////////////////////
	// SEQUENCES/TRIGGERS : Used to support GEN_ID()

	public long GEN_ID(PooledConnection pc, String sequenceName, int count) throws Exception {
		return 0;
	}

	public String[] initSequencing() {
		return null;
	}

	public String[] getCreateSequenceSQL(final SQLSequence sqlSEQUENCEObject) {
		return null;
	}

	public String getInlineSequenceSQL(String sequenceName, int cnt) throws Exception {
		return null;
	}

	// ////////////////////////////////////////////////////////////////////
	// SQL Dialect factory objects

	public SelectTopSQLSyntax getSelectTopSQL() {
		return null;
	}

	public SQLTable getTable(final PooledConnection conn, String tableName) throws Exception {
		return null;
	}
}
