package com.bradaza;

import com.ixnovia.apputils.jdbc.JdbcManager;
import com.ixnovia.apputils.jdbc.PooledConnection;
import com.ixnovia.apputils.jdbc.RDBMS_Idiosyncrasy;
import com.ixnovia.apputils.jdbc.SQLSequence;
import com.ixnovia.apputils.jdbc.SQLTable;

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
		return null;
	}

	/**
	 * Takes the next sequence value, then restarts the sequence past a block of increment ids. The
	 * caller owns nextVal through nextVal+increment-1. For example, nextval 100 with increment 50
	 * returns 100, and the next call gets 150.
	 */
	@Override
	public long GEN_ID(PooledConnection pc, String sequenceName, int increment) throws Exception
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

	@Override
	public String getInlineSequenceSQL(String sequenceName, int increment) throws Exception
	{
		return null;
	}

	@Override
	public SQLTable getTable(PooledConnection conn, String tableName) throws Exception
	{
		return null;
	}

	@Override
	public SelectTopSQLSyntax getSelectTopSQL()
	{
		return null;
	}
}
