/*
 * Supplies Oracle-specific SQL and behaviour to the RDBMS_Idiosyncrasy base. This covers
 * data-dictionary queries for metadata, sequence DDL and id generation, a ROWNUM-wrapped top-N
 * select, reading a table's columns and spatial point parameters. Most methods only build strings.
 * GEN_ID, getTable and the two private ALTER helpers run statements on the PooledConnection they
 * are given and close what they open in finally blocks. Spatial updates pair
 * getUpdateLatLngField_SQL, which leaves two placeholders, with setSpatialLocation, which fills
 * them longitude first.
 */
package com.oracle;

import com.oracle.spatial.SDO_GEOMETRY;
import com.ixnovia.apputils.jdbc.JdbcManager;
import com.ixnovia.apputils.jdbc.PooledConnection;
import com.ixnovia.apputils.jdbc.RDBMS_Idiosyncrasy;
import com.ixnovia.apputils.jdbc.SQLSequence;
import com.ixnovia.apputils.jdbc.SQLTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class RDBMS_Oracle extends RDBMS_Idiosyncrasy
	{
	/**
	 * Returns an empty string, not null, when the column is SQL NULL.
	 */
	@Override
	public String getBlobAsString(ResultSet rs, int columnIndex) throws Exception
		{
		StringBuilder sb = new StringBuilder();
		byte[] b = rs.getBytes(columnIndex);
		// Decoded in the default charset, in which setBlob encodes a string.
		if (b != null)
			sb.append(new String(b));
		return sb.toString();
		}

	// Doubles single quotes so the value stays inside an SQL string literal
	private static String escapeLiteral(String value)
		{
		// Through String.valueOf a null value becomes the text null; O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
		}

	@Override
	public String getMetaSQL_Exec(META_QUERY metaType, String param)
		{
		// Any META_QUERY value without a case below falls through to the null return.
		switch (metaType)
			{
			case showtables:
				return
					"SELECT table_name FROM tabs ORDER BY table_name";
			case showtable:
				// Upper-casing matches how Oracle's dictionary stores unquoted identifiers, so
				// "orders" finds ORDERS.
				return "SELECT * FROM cols WHERE table_name = '"
					+ escapeLiteral(param.toUpperCase()) + "' ORDER BY COLUMN_ID";
			case showgenerators:
				return
					"SELECT * FROM seq ORDER BY SEQUENCE_NAME";
			case selecttable:
				return "SELECT * FROM " + param;
			case showindexes:
				return
					"SELECT index_name, table_name, uniqueness, generated" +
						" FROM USER_INDEXES ORDER BY table_name";
			case showkeys:
				return
					"SELECT" +
						" cols.table_name, cols.column_name, cols.position, cons.status, cons.owner" +
						" FROM" +
						" all_constraints cons, all_cons_columns cols" +
						" WHERE cols.table_name = '" + escapeLiteral(param) +
						"' AND cons.constraint_type = 'P'" +
						" AND cons.constraint_name = cols.constraint_name" +
						" AND cons.owner = cols.owner" +
						" ORDER BY cols.table_name, cols.position";
			// nvl turns the temp-file sum into 0 when dba_temp_files has no rows; without it the
			// SQL addition would make the whole total NULL.
			case showsize:
				return
					"SELECT" +
						" a.data_size+b.temp_size+c.redo_size \"total_size\" " +
						"FROM" +
						" ( SELECT sum(bytes) data_size FROM dba_data_files ) a," +
						" ( SELECT nvl(sum(bytes),0) temp_size FROM dba_temp_files ) b," +
						" ( SELECT sum(bytes) redo_size FROM sys.v_$log ) c";
			}
		return null;
		}

	private void alterSessionSetCurrentSchema(PooledConnection conn, String currentSchema) throws Exception
		{
		String alterSQL = "ALTER SESSION SET CURRENT_SCHEMA = " + "'" + currentSchema + "'";
		PreparedStatement ps = conn.prepareStatement(alterSQL);
		try
			{
			ps.executeUpdate();
			}
		finally
			{
			ps.close();
			}
		}

	@Override
	public void connectionEstablished(PooledConnection conn)
		{
		}

	// synchronized so that only one thread changes the sequence increment at a time
	private synchronized void alterSequenceInc(PooledConnection conn, String sequence, int number) throws Exception
		{
		String alterSQL = "ALTER SEQUENCE " + sequence + " INCREMENT BY " + number;
		PreparedStatement ps = conn.prepareStatement(alterSQL);
		try
			{
			ps.executeUpdate();
			}
		finally
			{
			ps.close();
			}
		}

	/**
	 * Sets the sequence step to number, then reads nextval; with a last value of 100 and number 10
	 * the result is 110. Both this method and alterSequenceInc lock this instance, so two GEN_ID
	 * calls on the same object cannot interleave their ALTER and SELECT. The nested call re-enters
	 * the lock it already holds.
	 */
	@Override
	public synchronized long GEN_ID(PooledConnection conn, String sequence, int number) throws Exception
		{
		alterSequenceInc(conn, sequence, number);
		String sql = "SELECT " + sequence + ".nextval FROM dual";
		PreparedStatement ps = conn.prepareStatement(sql);
		try
			{
			ResultSet rs = ps.executeQuery();
			try
				{
				if (rs.next())
					return rs.getLong(1);
				else
					throw new Exception("Could not create id: " + sql);
				}
			finally
				{
				rs.close();
				}
			}
		finally
			{
			ps.close();
			}
		}

	@Override
	public String[] initSequencing()
		{
		// No setup statements are returned; each sequence is created whole by
		// getCreateSequenceSQL.
		return new String[0];
		}

	@Override
	public String[] getCreateSequenceSQL(SQLSequence sequence)
		{
		// Name ORDERS, start 1, increment 1 gives CREATE SEQUENCE ORDERS START WITH 1 INCREMENT BY
		// 1 NOCACHE NOCYCLE, as a one-element array.
		StringBuilder result = new StringBuilder();
		result.append("CREATE SEQUENCE ");
		result.append(sequence.getName());
		result.append(" START WITH ");
		result.append(sequence.getStart());
		result.append(" INCREMENT BY ");
		result.append(sequence.getIncrement());
		result.append(" NOCACHE NOCYCLE");
		return new String[]{result.toString()};
		}

	@Override
	public String getInlineSequenceSQL(String sequenceName, int increment) throws Exception
		{
		return null;
		}

	@Override
	public String getFieldTypeNameFromId(int typeId)
		{
		// Only geometry columns get an Oracle-specific name; every other id goes to the base
		// mapping.
		if (typeId == SQLTable.TYPE_GEOMETRY) return "SDO_GEOMETRY";
		return getDefaultFieldTypeNameFromId(typeId);
		}

	@Override
	public SQLTable getTable(PooledConnection connection, String tableName)
		throws Exception
		{
		// TABLE_NAME is bound and compared exactly, so the name must have its stored case. Columns
		// come back ordered by name, not by COLUMN_ID.
		final String sql = "SELECT COLUMN_ID, TABLE_NAME, COLUMN_NAME, DATA_TYPE, DATA_LENGTH" +
			" FROM COLS" +
			" WHERE TABLE_NAME = ?" +
			" ORDER BY COLUMN_NAME";
		final PreparedStatement ps = connection.prepareStatement(sql);
		try
			{
			ps.setString(1, tableName);
			ResultSet rs = ps.executeQuery();
			try
				{
				final SQLTable result = new SQLTable();
				while (rs.next())
					{
					// Positions 3 to 5 of the select: column name, data type and data length.
					result.addCol(
						rs.getString(3),
						rs.getString(4),
						rs.getInt(5));
					}
				return result;
				}
			finally
				{
				rs.close();
				}
			}
		finally
			{
			ps.close();
			}
		}

	@Override
	public SelectTopSQLSyntax getSelectTopSQL()
		{
		return new SelectTopSQLSyntaxOracle();
		}

	/**
	 * Oracle assigns ROWNUM before ORDER BY within one query block. The ordered select is
	 * therefore nested and the limit applied outside, which keeps the first rows of the sorted
	 * result.
	 */
	public class SelectTopSQLSyntaxOracle implements SelectTopSQLSyntax
		{
		@Override
		public String toSQL(String SELECT_FIELDS, String FROM_CLAUSE,
			String WHERE, String ORDERBY, int topCount)
			{
			// Fields "id, name", from "t", no WHERE, order "id", top 10 gives SELECT * FROM
			// (SELECT id, name FROM t ORDER BY id) WHERE ROWNUM <= 10.
			StringBuilder result = new StringBuilder("SELECT * FROM (SELECT ");
			result.append(SELECT_FIELDS);
			result.append(" FROM ");
			result.append(FROM_CLAUSE);
			if (WHERE != null)
				{
				result.append(" WHERE ");
				result.append(WHERE);
				}
			if (ORDERBY != null)
				{
				result.append(" ORDER BY ");
				result.append(ORDERBY);
				}
			result.append(") WHERE ROWNUM <= ");
			result.append(topCount);
			return result.toString();
			}

		/**
		 * As toSQL, with GROUP BY and HAVING in their SQL order inside the ROWNUM wrapper.
		 */
		@Override
		public String toSQLGroupBy(String SELECT_FIELDS, String FROM_CLAUSE,
			String WHERE, String GROUPBY, String HAVING, String ORDERBY, int topCount)
			{
			StringBuilder result = new StringBuilder("SELECT * FROM (SELECT ");
			result.append(SELECT_FIELDS);
			result.append(" FROM ");
			result.append(FROM_CLAUSE);
			if (WHERE != null)
				{
				result.append(" WHERE ");
				result.append(WHERE);
				}
			if (GROUPBY != null)
				{
				result.append(" GROUP BY ");
				result.append(GROUPBY);
				}
			if (HAVING != null)
				{
				result.append(" HAVING ");
				result.append(HAVING);
				}
			if (ORDERBY != null)
				{
				result.append(" ORDER BY ");
				result.append(ORDERBY);
				}
			result.append(") WHERE ROWNUM <= ");
			result.append(topCount);
			return result.toString();
			}

		}

	@Override
	public JdbcManager.DBTYPE getDBType()
		{
		return JdbcManager.DBTYPE.oracle;
		}

	////////////////
	// Spatial Ext //
	////////////////
	public static final String queryToGetSpatialVersion = "select sdo_version() from dual";

	/**
	 * latlng is [latitude, longitude]. For {48.2, 16.4} the parameter at index_Lat gets 16.4 and
	 * the next one 48.2.
	 */
	@Override
	public void setSpatialLocation(final PreparedStatement ps,
		final int index_Lat, final int index_Lng, final int index_Height, double[] latlng) throws Exception
		{
		// getUpdateLatLngField_SQL leaves two parameters from index_Lat on: X (longitude), then Y
		// (latitude)
		ps.setDouble(index_Lat, latlng[1]);
		ps.setDouble(index_Lat + 1, latlng[0]);
		}

	@Override
	public String getUpdateLatLngField_SQL(String spatialField)
		{
		// For field loc the result is loc = MDSYS.SDO_GEOMETRY(2001, NULL, MDSYS.SDO_POINT_TYPE(?,
		// ?, null), NULL, NULL). That is a point with no SRID, two placeholders for X and Y, and a
		// null Z.
		SDO_GEOMETRY sdo = new SDO_GEOMETRY();
		sdo.GTYPE.dimensions = 2;
		sdo.GTYPE.typeId = SDO_GEOMETRY.SDO_GTYPE.POINT;
		sdo.SDO_POINT().useNullOrQuestionMark[0] = false;
		sdo.SDO_POINT().useNullOrQuestionMark[1] = false;
		sdo.SDO_POINT().useNullOrQuestionMark[2] = true;

		final StringBuilder result = new StringBuilder(spatialField);
		result.append(" = ");
		result.append(sdo.toString());
		return result.toString();
		}
	}
