/*
 * Supplies the Access-specific SQL and capabilities to the code built on RDBMS_Idiosyncrasy. Only
 * the table listing and the full-table select are given. Every sequence hook returns nothing,
 * GEN_ID throws, getTable returns null, and the TOP syntax is borrowed from RDBMS_SQLServer.
 */
package com.microsoft;

import com.ixnovia.apputils.jdbc.JdbcManager;
import com.ixnovia.apputils.jdbc.PooledConnection;
import com.ixnovia.apputils.jdbc.RDBMS_Idiosyncrasy;
import com.ixnovia.apputils.jdbc.SQLSequence;
import com.ixnovia.apputils.jdbc.SQLTable;
import com.microsoft.sqlserver.RDBMS_SQLServer;

/**
 * Microsoft Access, reached through ODBC. Access has no sequences (its ids are AUTOINCREMENT columns).
 */
public class RDBMS_AccessDB extends RDBMS_Idiosyncrasy {

	@Override
	public JdbcManager.DBTYPE getDBType() {
		return JdbcManager.DBTYPE.odbc;
	}

	@Override
	public String getMetaSQL_Exec(META_QUERY metaType, String param) {
		// Meta types not listed here return null. Type 1 with no flags marks the user tables.
		switch (metaType) {
			case showtables:
				return "SELECT Name FROM MSysObjects WHERE Type = 1 AND Flags = 0 ORDER BY Name";
			case selecttable:
				// param is placed into the SQL as is, so it must already be a usable table name.
				return "SELECT * FROM " + param;
			default:
				return null;
		}
	}

	@Override
	public String[] initSequencing() {
		// Empty arrays mean there are no setup statements to run.
		return new String[0];
	}

	@Override
	public String[] getCreateSequenceSQL(SQLSequence sequence) {
		return new String[0];
	}

	@Override
	public String getInlineSequenceSQL(String sequenceName, int increment) throws Exception {
		return null;
	}

	@Override
	public long GEN_ID(PooledConnection conn, String sequenceName, int increment) throws Exception {
		// Always throws, with the sequence name in the message.
		throw new Exception("MS Access has no sequences: " + sequenceName);
	}

	@Override
	public SQLTable getTable(PooledConnection conn, String tableName) throws Exception {
		// Returns null because no table metadata is built for this database.
		return null;
	}

	/**
	 * Access puts TOP n right after SELECT, as SQL Server does.
	 */
	@Override
	public SelectTopSQLSyntax getSelectTopSQL() {
		// A new RDBMS_SQLServer is created on each call only to obtain its syntax object.
		return new RDBMS_SQLServer().getSelectTopSQL();
	}
}
