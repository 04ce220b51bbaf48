package com.bradaza;

import com.ixnovia.apputils.jdbc.JdbcManager;
import com.ixnovia.apputils.jdbc.PooledConnection;
import com.ixnovia.apputils.jdbc.RDBMS_Idiosyncrasy;
import com.ixnovia.apputils.jdbc.SQLSequence;
import com.ixnovia.apputils.jdbc.SQLTable;
import com.mysql.RDBMS_MySQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

@SuppressWarnings("SpellCheckingInspection")
public class RDBMS_PostgreSQL extends RDBMS_Idiosyncrasy
{
	@Override
	public JdbcManager.DBTYPE getDBType()
	{
		return JdbcManager.DBTYPE.postgre;
	}

	@Override
	public String getMetaSQL_Exec(META_QUERY metaQueryType, String param)
	{
		// Meta types not listed here return null. A table name sits inside a quoted literal, so
		// its quotes are doubled.
		switch (metaQueryType)
		{
			case showtables:
				return "SELECT table_name FROM information_schema.tables WHERE table_schema = current_schema() ORDER BY table_name";
			case showtable:
				return COLUMNS_SQL.replace("?", "'" + param.replace("'", "''") + "'");
			case selecttable:
				return "SELECT * FROM " + param;
			case showgenerators:
				return "SELECT sequence_name FROM information_schema.sequences WHERE sequence_schema = current_schema()";
			case showindexes:
				return "SELECT tablename, indexname FROM pg_indexes WHERE schemaname = current_schema()";
			default:
				return null;
		}
	}

	/**
	 * Name, type and maximum length of a table's columns, in table order.
	 */
	private static final String COLUMNS_SQL = "SELECT column_name, data_type, character_maximum_length FROM information_schema.columns"
			+ " WHERE table_schema = current_schema() AND table_name = ? ORDER BY ordinal_position";

	/**
	 * Takes the next sequence value, then restarts the sequence past a block of increment ids. The
	 * caller owns nextVal through nextVal+increment-1. For example, nextval 100 with increment 50
	 * returns 100, and the next call gets 150. Calls on this dialect take their blocks one at a time.
	 */
	@Override
	public synchronized long GEN_ID(PooledConnection pc, String sequenceName, int increment) throws Exception
	{
		final String sql="SELECT nextval('" + sequenceName + "');";
		final PreparedStatement ps= pc.prepareStatement(sql);
		try
		{
			final ResultSet rs=ps.executeQuery();
			try
			{
				if( rs.next() )
				{
					final long nextVal= rs.getLong( 1 );

					// reserve the block of ids up to nextVal+increment
					alterSequenceInc(pc, sequenceName, nextVal+increment);

					return nextVal;
				}
				// An empty result from nextval ends the call with the failing SQL in the message.
				throw new Exception( "Could not create id: " + sql );
			} finally
			{
				rs.close();
			}
		} finally
		{
			ps.close();
		}
	}

	/**
	 * After this statement, the sequence's next nextval returns exactly the given value.
	 */
	private synchronized void alterSequenceInc(PooledConnection conn, String sequence, long nextVal) throws Exception
	{
		String alterSQL="ALTER SEQUENCE " +sequence+ " RESTART WITH "+nextVal;
		final PreparedStatement ps= conn.prepareStatement(alterSQL);
		try
		{
			ps.executeUpdate();
		} finally
		{
			ps.close();
		}
	}

	@Override
	public String[] initSequencing()
	{
		return new String[0];
	}

	@Override
	public String[] getCreateSequenceSQL(SQLSequence sequence)
	{
		final StringBuilder result=new StringBuilder(  );

		result.append( "CREATE SEQUENCE " );
		result.append( sequence.getName() ) ;
		result.append( " START " );
		result.append( sequence.getStart() );
		result.append( " INCREMENT ");
		result.append( sequence.getIncrement() );
		return new String[]{result.toString()};
	}

	/**
	 * The next value as an expression for a statement, e.g. INSERT ... VALUES (nextval('s'), ...). The
	 * sequence steps by its own increment.
	 */
	@Override
	public String getInlineSequenceSQL(String sequenceName, int increment) throws Exception
	{
		return "nextval('" + sequenceName + "')";
	}

	@Override
	public SQLTable getTable(PooledConnection conn, String tableName) throws Exception
	{
		final PreparedStatement ps = conn.prepareStatement(COLUMNS_SQL);
		try
		{
			ps.setString(1, tableName);
			final ResultSet rs = ps.executeQuery();
			try
			{
				// getInt gives 0 when the length is NULL, as it is for non-character types.
				final SQLTable result = new SQLTable(tableName);
				while (rs.next())
				{
					result.addCol(rs.getString(1), rs.getString(2), rs.getInt(3));
				}
				return result;
			} finally
			{
				rs.close();
			}
		} finally
		{
			ps.close();
		}
	}

	/**
	 * Blobs are bytea, whose text form is hex, so the bytes themselves are read back.
	 */
	@Override
	public String getBlobAsString(ResultSet rs, int col) throws Exception
	{
		final byte[] data = rs.getBytes(col);
		return data != null ? new String(data) : null;
	}

	/**
	 * PostgreSQL takes the same trailing LIMIT as MySQL.
	 */
	@Override
	public SelectTopSQLSyntax getSelectTopSQL()
	{
		return new RDBMS_MySQL().getSelectTopSQL();
	}
}
