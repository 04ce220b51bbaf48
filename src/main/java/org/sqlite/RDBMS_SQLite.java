package org.sqlite;

import com.ixnovia.apputils.jdbc.JdbcManager;
import com.ixnovia.apputils.jdbc.PooledConnection;
import com.ixnovia.apputils.jdbc.RDBMS_Idiosyncrasy;
import com.ixnovia.apputils.jdbc.SQLSequence;
import com.ixnovia.apputils.jdbc.SQLTable;
import com.mysql.RDBMS_MySQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * SQLite
 */
public class RDBMS_SQLite extends RDBMS_Idiosyncrasy {

	/**
	 * SQLite has no sequences: initSequencing creates this table, which holds each sequence's
	 * current value.
	 */
	private String AllSequences = "AllSequences";

	/**
	 * Tags this dialect with the sqlite entry of JdbcManager.DBTYPE.
	 */
	public JdbcManager.DBTYPE getDBType() {
		return JdbcManager.DBTYPE.sqlite;
	}

	// //////////////////////////////////////////////////////////////////////
	// META DATA

	public String getMetaSQL_Exec(META_QUERY qry, String param) {
		// Meta types not listed here return null.
		switch (qry) {
			case showtables:
				return "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' ORDER BY name";
			case showtable:
				return "PRAGMA table_info(" + param + ")";
			case selecttable:
				return "SELECT * FROM " + param;
			case showindexes:
				return "SELECT tbl_name, name FROM sqlite_master WHERE type = 'index'";
			case showgenerators:
				return "SELECT SeqName FROM " + AllSequences + " ORDER BY SeqName";
			default:
				return null;
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// SEQUENCES/TRIGGERS : Used to support GEN_ID()

	/**
	 * Adds count to the sequence's current value and returns the new value, as the MySQL dialect
	 * does. For example, currval 10 with count 1 returns 11.
	 */
	public long GEN_ID(PooledConnection pc, String sequenceName, int count) throws Exception {
		PreparedStatement update = pc.prepareStatement("UPDATE " + AllSequences + " SET Currval = Currval + ? WHERE SeqName = ?");
		try {
			update.setInt(1, count);
			update.setString(2, sequenceName);
			update.executeUpdate();
		} finally {
			update.close();
		}
		PreparedStatement select = pc.prepareStatement("SELECT Currval FROM " + AllSequences + " WHERE SeqName = ?");
		try {
			select.setString(1, sequenceName);
			ResultSet rs = select.executeQuery();
			try {
				if (rs.next()) {
					return rs.getLong(1);
				}
				// An unknown sequence ends the call with its name in the message.
				throw new Exception("Could not create id: " + sequenceName);
			} finally {
				rs.close();
			}
		} finally {
			select.close();
		}
	}

	public String[] initSequencing() {
		return new String[] { "CREATE TABLE " + AllSequences + " (SeqName varchar(255) primary key, Seed int not null default 1, Incr int not null default 1, Currval int)" };
	}

	/**
	 * The sequence starts at its start value, so the first GEN_ID with count 1 returns start + 1.
	 */
	public String[] getCreateSequenceSQL(final SQLSequence sqlSEQUENCEObject) {
		return new String[] { "INSERT INTO " + AllSequences + " (SeqName, Seed, Incr, Currval) VALUES ('" + sqlSEQUENCEObject.getName() + "', "
				+ sqlSEQUENCEObject.getStart() + ", " + sqlSEQUENCEObject.getIncrement() + ", " + sqlSEQUENCEObject.getStart() + ")" };
	}

	/**
	 * Null: values come through GEN_ID.
	 */
	public String getInlineSequenceSQL(String sequenceName, int cnt) throws Exception {
		return null;
	}

	// ////////////////////////////////////////////////////////////////////
	// SQL Dialect factory objects

	/**
	 * SQLite takes the same trailing LIMIT as MySQL.
	 */
	public SelectTopSQLSyntax getSelectTopSQL() {
		return new RDBMS_MySQL().getSelectTopSQL();
	}

	public SQLTable getTable(final PooledConnection conn, String tableName) throws Exception {
		PreparedStatement ps = conn.prepareStatement("SELECT name, type FROM pragma_table_info(?) ORDER BY cid");
		try {
			ps.setString(1, tableName);
			ResultSet rs = ps.executeQuery();
			try {
				SQLTable result = new SQLTable(tableName);
				while (rs.next()) {
					result.addCol(rs.getString(1), rs.getString(2), 0);
				}
				return result;
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}
}
