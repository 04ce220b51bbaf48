/*
 * Supplies Interbase-specific SQL to the JDBC layer: catalog queries on the RDB$ system tables,
 * precision caps, generator-based ids, generator DDL and row-limit syntax. getMetaSQL_Exec picks a
 * query by kind. GEN_ID confirms a generator exists in the catalog before incrementing it.
 * getSelectTopSQL hands row limits to SelectTopSQLSyntaxFirebird.
 */
package org.norledor;

import com.ixnovia.apputils.jdbc.JdbcManager;
import com.ixnovia.apputils.jdbc.PooledConnection;
import com.ixnovia.apputils.jdbc.RDBMS_Idiosyncrasy;
import com.ixnovia.apputils.jdbc.SQLSequence;
import com.ixnovia.apputils.jdbc.SQLTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

public class RDBMS_Interbase extends RDBMS_Idiosyncrasy {
	
	public RDBMS_Interbase() {}
	
	@Override
	final public JdbcManager.DBTYPE getDBType() {
		return JdbcManager.DBTYPE.interbase;
	}
	
	@Override
	public String getMetaSQL_Exec(META_QUERY index, String param) {
		switch (index) {
		
			case showtables:
				return "SELECT RDB$RELATION_NAME FROM RDB$RELATIONS WHERE RDB$FLAGS = 1 ORDER BY RDB$RELATION_NAME";
			case showtable:
				// The table name is upper-cased to match catalog names and has its single quotes
				// doubled, e.g. "o'brien" becomes O''BRIEN inside the literal.
				return "SELECT a.RDB$FIELD_NAME, b.RDB$FIELD_LENGTH FROM RDB$RELATION_FIELDS a, RDB$FIELDS b WHERE a.RDB$FIELD_SOURCE = b.RDB$FIELD_NAME AND a.RDB$RELATION_NAME = '"
				+ quoteLiteral(param.toUpperCase())
				+ "' ORDER BY a.RDB$FIELD_ID";
			case showgenerators:
				return "SELECT RDB$GENERATOR_NAME, RDB$GENERATOR_ID FROM RDB$GENERATORS WHERE RDB$SYSTEM_FLAG IS NULL";
			case selecttable:
				return "SELECT * FROM " + param;
			case showkeys: {
				return "SELECT "
				+ "i.RDB$RELATION_NAME, iseg.RDB$FIELD_NAME, rc.RDB$CONSTRAINT_TYPE, "
				+ "iseg.RDB$INDEX_NAME, iseg.RDB$FIELD_POSITION, i.RDB$FOREIGN_KEY "
				+ "FROM RDB$INDEX_SEGMENTS iseg, RDB$INDICES i, RDB$RELATION_CONSTRAINTS rc "
				+ "WHERE iseg.RDB$INDEX_NAME = i.RDB$INDEX_NAME AND iseg.RDB$INDEX_NAME = rc.RDB$INDEX_NAME AND i.RDB$RELATION_NAME = '"
				+ quoteLiteral(param.toUpperCase())
				+ "' ORDER BY i.RDB$RELATION_NAME, iseg.RDB$INDEX_NAME, iseg.RDB$FIELD_POSITION";
				/*
				FIELD_NAME			CONSTRAINT_TYPE			INDEX_NAME		FIELD_POSITION	FOREIGN_KEY
				RELATION1_ID		(null)					RDB$FOREIGN190	0	RDB$FOREIGN190
				EMPLOYEE_ID			PRIMARY KEY				RDB$PRIMARY11	0	(null)
				 */
				// RDB$CONSTRAINT_TYPE
				// PRIMARY KEY, UNIQUE
			}
			case showindexes:
				return "SELECT RDB$INDEX_NAME, RDB$RELATION_NAME, RDB$UNIQUE_FLAG, RDB$FOREIGN_KEY FROM RDB$INDICES WHERE RDB$SYSTEM_FLAG IS NULL ORDER BY RDB$RELATION_NAME";
		}
		// Any kind without a case above yields null.
		return null;
	}
	
	private static String quoteLiteral(String value) {
		return value.replace("'", "''");
	}
	
	@Override
	public int ceilingPrecisionForType(int requestedPrecision, int typeId) {
		// E.g. NUMERIC 30 is capped to 18, VARCHAR 100 stays 100, and other types pass through
		// unchanged.
		if (typeId == Types.NUMERIC) return requestedPrecision > 18 ? 18 : requestedPrecision;
		if (typeId == Types.VARCHAR) return requestedPrecision > 255 ? 255 : requestedPrecision;
		return requestedPrecision;
	}
	
	@Override
	synchronized public long GEN_ID(PooledConnection conn, String sequence, int number) throws Exception {
		String name = sequence.toUpperCase();
		String generator = null;
		// The caller's name is only bound as a parameter. Only the name found in the catalog goes
		// into the GEN_ID text, because an identifier cannot be bound.
		PreparedStatement lookup = conn.prepareStatement("SELECT RDB$GENERATOR_NAME FROM RDB$GENERATORS WHERE RDB$GENERATOR_NAME = ?");
		try {
			lookup.setString(1, name);
			ResultSet found = lookup.executeQuery();
			try {
				// trim drops the trailing blanks that the catalog's fixed-width name column adds.
				if (found.next()) generator = found.getString(1).trim();
			} finally {
				found.close();
			}
		} finally {
			lookup.close();
		}
		if (generator == null) throw new Exception("Could not create id: " + name);
		// GEN_ID adds number to the generator and returns the new value, e.g. a generator at 10
		// with number 1 returns 11; number 0 reads the current value.
		String sql = "SELECT GEN_ID(" + generator + ", " + number + ") FROM RDB$DATABASE";
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ResultSet rs = ps.executeQuery();
			try {
				if (! rs.next()) throw new Exception("Could not create id: " + sql);
				return rs.getLong(1);
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}
	
	/**
	 * Builds the increment statement that GEN_ID runs, but without the catalog lookup.
	 */
	public String SELECT_GEN(String genName, int increment) throws Exception {
		return "SELECT GEN_ID(" + genName + ", " + increment + ") FROM RDB$DATABASE";
	}
	
	@Override
	public SQLTable getTable(PooledConnection conn, String tableName) throws Exception {
		return null;
	}
	
	@Override
	public RDBMS_Idiosyncrasy.SelectTopSQLSyntax getSelectTopSQL() {
		return new SelectTopSQLSyntaxFirebird();
	}
	
	@Override
	public String[] initSequencing() {
		return new String[0];
	}

	@Override
	public String[] getCreateSequenceSQL(SQLSequence sequence) {
		// The two statements run in order, create then set start, e.g. name S with start 100 gives
		// "CREATE GENERATOR S" and "SET GENERATOR S TO 100".
		return new String[] { "CREATE GENERATOR " + sequence.getName(), "SET GENERATOR " + sequence.getName() + " TO " + sequence.getStart() };
	}
	
	@Override
	public String getInlineSequenceSQL(String sequenceName, int increment) throws Exception {
		return null;
	}

}
