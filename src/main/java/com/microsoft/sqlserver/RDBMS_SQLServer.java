/*
 * Supplies SQL Server specific SQL and JDBC behavior to RDBMS_Idiosyncrasy: type names, metadata
 * queries, TOP syntax, hex blob reading and sequence emulation. Sequences are modeled as the
 * AllSequences table plus two stored procedures, all created by initSequencing.
 * getCreateSequenceSQL registers a sequence through the first procedure and GEN_ID draws values
 * through the second, so the initSequencing script must run before either. getTable runs the
 * showtable query from getMetaSQL_Exec and depends on the order of its columns.
 */
package com.microsoft.sqlserver;

import com.ixnovia.apputils.jdbc.JdbcManager;
import com.ixnovia.apputils.jdbc.PooledConnection;
import com.ixnovia.apputils.jdbc.RDBMS_Idiosyncrasy;
import com.ixnovia.apputils.jdbc.SQLSequence;
import com.ixnovia.apputils.jdbc.SQLTable;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

public class RDBMS_SQLServer extends RDBMS_Idiosyncrasy
{
	@Override
	public JdbcManager.DBTYPE getDBType()
	{
		return JdbcManager.DBTYPE.sqlserver;
	}

	@Override
	public String commit()
	{
		// GO is the batch separator used by SQL Server tools, not a T-SQL statement.
		return "GO";
	}

	@Override
	public String getFieldTypeNameFromId(int typeId)
	{
		if (typeId == Types.BLOB){
			return "VARBINARY(MAX)";
		}
		else if (typeId == SQLTable.TYPE_GEOMETRY){
			return "GEOGRAPHY";
		}
		else if (typeId == Types.TIMESTAMP){
			return getDefaultFieldTypeNameFromId(Types.DATE);
		}
		else if (typeId == SQLTable.TYPE_NUMBER){
			return getDefaultFieldTypeNameFromId(Types.INTEGER);
		}
		else if (typeId == SQLTable.TYPE_DATETIME2){
			return "DATETIME2";
		}
		else {
			return getDefaultFieldTypeNameFromId(typeId);
		}
	}

	@Override
	public void setDate(PreparedStatement ps, int paramid, long date) throws Exception
	{
		// A Timestamp keeps the time of day carried by the epoch milliseconds.
		ps.setTimestamp(paramid, new Timestamp(date));
	}

	@Override
	public String getBlobAsString(ResultSet rs, int fieldId) throws Exception
	{
		String input = rs.getString(fieldId);
		if (input == null) return null;
		// The column arrives as hex text with two digits per byte, so "4142" yields the bytes 65
		// and 66. The bytes are then decoded with the platform default charset.
		byte[] bArray = new byte[input.length() / 2];
		for (int idx = 0; idx < input.length(); idx += 2){
			String hexPair = input.substring(idx, idx + 2);
			bArray[idx / 2] = (byte) Integer.parseInt(hexPair, 16);
		}

		return new String(bArray);
	}

	@Override
	public String getMetaSQL_Exec(META_QUERY metaType, String param)
	{
		switch (metaType) {
			case showtable:
				// getTable reads columns 3 to 5 of this query (column name, data type, maximum
				// length), so their order must stay.
				return "SELECT TABLE_CATALOG, TABLE_NAME, COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH from information_schema.COLUMNS WHERE TABLE_NAME = '" + escapeLiteral(param) + "' ORDER BY COLUMN_NAME";
			case selecttable:
				return "SELECT * FROM " + param;
			case showtables:
				return "SELECT DISTINCT TABLE_NAME from information_schema.TABLES order by TABLE_NAME";
			case showkeys:
				return "SELECT TABLE_NAME, CONSTRAINT_NAME, CONSTRAINT_TYPE FROM information_schema.TABLE_CONSTRAINTS WHERE CONSTRAINT_TYPE = 'PRIMARY KEY' AND TABLE_NAME = '" + escapeLiteral(param) + "'";
			case showindexes:
				return "SELECT * FROM sys.indexes WHERE object_id > 200 AND type_desc <> 'HEAP' ORDER BY name";
			case showgenerators:
				// Lists the sequences kept in the table that initSequencing creates.
				return "SELECT * FROM "+AllSequences+" ORDER BY SeqName";
		}
		// Any other META_QUERY value yields null.
		return null;
	}

	// Doubles single quotes so the value stays inside a SQL string literal
	private static String escapeLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * These names are shared by the sequence script, GEN_ID and getCreateSequenceSQL; changing one
	 * changes every generated statement that uses it.
	 */
	private String AllSequences = "AllSequences";
	private String usp_CreateNewSeq	= "usp_CreateNewSeq";
	private String usp_GetNewSeqVal = "usp_GetNewSeqVal";

    /**
     * Sequences are emulated with a table and two stored procedures.
     */
    @Override
    public String[] initSequencing()
    {
        ArrayList<String> sql = new ArrayList<>();
        sql.add("Create table "+AllSequences+" (");
        sql.add("   SeqName nvarchar(255) primary key, -- name of the sequence");
        sql.add("   Seed int not null default(1), -- seed value");
        sql.add("   Incr int not null default(1), -- incremental");
        sql.add("   Currval int");
        sql.add(" )");
        // The Go lines split the script into batches, because CREATE PROCEDURE must be the first
        // statement of its batch.
        sql.add(" Go");
        sql.add("   create procedure "+usp_CreateNewSeq);
        sql.add("         @SeqName nvarchar(255),");
        sql.add("         @seed int = 0,");
        sql.add("         @incr int = 1" );
        sql.add("   as" );
        sql.add("   begin" );
        sql.add("         declare @currval int" );
        // Creating a sequence that already exists prints a message and returns 1 without touching
        // its row.
        sql.add("         if exists (" );
        sql.add("               select 1 from "+AllSequences );
        sql.add("               where SeqName = @SeqName )" );
        sql.add("         begin" );
        sql.add("               print 'Sequence already exists.'" );
        sql.add("               return 1" );
        sql.add("         end" );
        // An omitted seed defaults to 0, while an explicit null becomes 1.
        sql.add("         if @seed is null set @seed = 1" );
        sql.add("         if @incr is null set @incr = 1" );
        // The current value starts at the seed, so the first draw returns seed plus step: seed 1
        // and step 1 give 2.
        sql.add("         set @currval = @seed" );
        sql.add("         insert into "+AllSequences+" (SeqName, Seed, Incr, CurrVal)" );
        sql.add("         values (@SeqName, @Seed, @Incr, @CurrVal)" );
        sql.add("   end" );
        sql.add("   go" );
        sql.add("   " );
        sql.add("   create procedure "+usp_GetNewSeqVal);
        sql.add("         @SeqName nvarchar(255),");
        sql.add("         @SeqIncr int," );
        sql.add("         @NewSeqVal int OUTPUT" );
        sql.add("   as" );
        sql.add("   begin" );
        sql.add("         set NOCOUNT ON" );
        sql.add("         update "+AllSequences );
        // A single UPDATE both advances CurrVal and copies the new value into the output, with no
        // separate read.
        sql.add("         set @NewSeqVal = CurrVal = CurrVal+@SeqIncr" );
        sql.add("         where SeqName = @SeqName" );
        // If no row was updated, the name is unknown and an error is raised instead of a value
        // being returned.
        sql.add("         if @@rowcount = 0 begin" );
        sql.add("               Declare @ErrorMsg varchar(32)");
        sql.add("               Set @ErrorMsg = 'Sequence ' + @SeqName + ' not found'");
        sql.add("               RAISERROR(@ErrorMsg, 16, 1)"  );
        sql.add("               return" );
        sql.add("         end" );
        sql.add("         return @NewSeqVal" );
        sql.add("   end" );
        sql.add("   go" );

		String[] result = new String[sql.size()];
		sql.toArray(result);
		return result;
    }

    /**
     * synchronized makes calls through this instance run one at a time.
     */
    @Override
    public synchronized long GEN_ID(PooledConnection conn, String sequence, int inc) throws Exception
    {
        // The step comes from the caller's inc, not from the Incr stored for the sequence.
        String SQL = usp_GetNewSeqVal+" @seqname=?, @SeqIncr=?, @NewSeqVal=?";
        CallableStatement cs = null;
		long result;
        try{
            cs = conn.prepareCall(SQL);
            // The third placeholder is the procedure's OUTPUT parameter and must be registered
            // before execute so that getLong can read it.
            cs.registerOutParameter(3, java.sql.Types.INTEGER);
            cs.setString(1, sequence);
            cs.setInt(2, inc);
            cs.execute();
            result = cs.getLong(3);
        }finally{
            if (cs != null) cs.close();
        }
		return result;
    }

	public String getShowIndexesSQL(String tableName){
		// sp_helpindex is a system procedure that reports the indexes of the named table.
		return "EXEC sp_helpindex "+tableName ;
	}

	public String getDropIndexSQL(String tableName, String indexName){
		return "DROP INDEX "+tableName+"."+indexName;
	}

	@Override
	public SQLTable getTable(PooledConnection connection, String tableName) throws Exception
	{
		String sql = getMetaSQL_Exec(META_QUERY.showtable, tableName);
		PreparedStatement ps = connection.prepareStatement(sql);
		try{
			ResultSet rs = ps.executeQuery();
			try{
				//catalog, table, column, datatype, maxsize
				SQLTable result = new SQLTable();
				while(rs.next()){
					// Column 5 is NULL for non-character types, and getInt reads SQL NULL as 0.
					result.addCol(rs.getString(3), rs.getString(4), rs.getInt(5));
				}

				return result;
			}finally{
				rs.close();
			}
		}finally{
			ps.close();
		}
	}

	@Override
	public SelectTopSQLSyntax getSelectTopSQL()
	{
		return new SelectTopSQLSyntaxSQLServer();
	}

	public class SelectTopSQLSyntaxSQLServer implements SelectTopSQLSyntax
	{
		@Override
		public String toSQL(String SELECT_FIELDS, String FROM_CLAUSE, String WHERE, String ORDERBY, int topCount)
		{
			// TOP goes straight after SELECT, and null WHERE or ORDER BY parts are left out, so
			// toSQL("a", "t", null, "a", 5) gives "SELECT TOP 5 a FROM t ORDER BY a".
			StringBuilder result = new StringBuilder("SELECT TOP ");
			result.append(topCount);
			result.append(' ');
			result.append(SELECT_FIELDS);
			result.append(" FROM ");
			result.append(FROM_CLAUSE);
			if (WHERE != null){
				result.append(" WHERE ");
				result.append(WHERE);
			}
			if (ORDERBY != null){
				result.append(" ORDER BY ");
				result.append(ORDERBY);
			}

			return result.toString();
		}

		@Override
		public String toSQLGroupBy(String SELECT_FIELDS, String FROM_CLAUSE, String WHERE, String GROUPBY, String HAVING, String ORDERBY, int topCount)
		{
			// Works like toSQL, with optional GROUP BY and HAVING placed between WHERE and ORDER
			// BY.
			StringBuilder result = new StringBuilder("SELECT TOP ");
			result.append(topCount);
			result.append(' ');
			result.append(SELECT_FIELDS);
			result.append(" FROM ");
			result.append(FROM_CLAUSE);
			if (WHERE != null){
				result.append(" WHERE ");
				result.append(WHERE);
			}

			if (GROUPBY != null){
				result.append(" GROUP BY ");
				result.append(GROUPBY);
			}

			if (HAVING != null){
				result.append(" HAVING ");
				result.append(HAVING);
			}
			if (ORDERBY != null){
				result.append(" ORDER BY ");
				result.append(ORDERBY);
			}

			return result.toString();
		}
	}

	public boolean checkDbExists(Connection conn, String dbName) throws Exception
	{
		PreparedStatement ps = conn.prepareStatement("select * from sys.databases where name = ?");
		try{
			ps.setString(1, dbName);
			ResultSet rs = ps.executeQuery();
			try{
				// Returns true if any database has the name, which is bound as a parameter.
				return rs.next();
			}finally{
				rs.close();
			}
		}finally{
			ps.close();
		}
	}

	@Override
	public String[] getCreateSequenceSQL(SQLSequence sequence)
	{
		// Produces one procedure call such as "usp_CreateNewSeq orders, 1, 1", passing start and
		// increment as seed and incr, with the name unquoted.
		return new String[]{usp_CreateNewSeq+" "+sequence.getName()+", "+sequence.getStart()+", "+sequence.getIncrement()};
	}

	@Override
	public String getInlineSequenceSQL(String sequenceName, int increment) throws Exception
	{
		// A stored procedure cannot stand in an expression, so null tells callers to take values
		// through GEN_ID.
		return null;
	}
}
