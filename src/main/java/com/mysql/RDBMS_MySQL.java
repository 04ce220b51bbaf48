/*
 * Supplies the MySQL dialect for the JDBC layer: metadata queries, type names, sequences,
 * LIMIT-based top-N selects, column renames and timestamp binding. Sequences are emulated.
 * initSequencing creates the AllSequences table and two stored procedures. getCreateSequenceSQL
 * calls usp_CreateNewSeq to add a row. GEN_ID calls usp_GetNewSeqVal to advance that row and read
 * the new value. initSequencing's SQL must have run before either of the others is used.
 */
package com.mysql;

import com.ixnovia.apputils.jdbc.JdbcManager;
import com.ixnovia.apputils.jdbc.PooledConnection;
import com.ixnovia.apputils.jdbc.RDBMS_Idiosyncrasy;
import com.ixnovia.apputils.jdbc.SQLSequence;
import com.ixnovia.apputils.jdbc.SQLTable;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;

public class RDBMS_MySQL extends RDBMS_Idiosyncrasy {

    /**
     * These names appear both in the DDL that initSequencing generates and in the calls that use
     * it, so they must stay in step with what the database already holds.
     */
    private String AllSequences = "AllSequences";
    private String usp_CreateNewSeq = "usp_CreateNewSeq";
    private String usp_GetNewSeqVal = "usp_GetNewSeqVal";
    
    @Override
    public JdbcManager.DBTYPE getDBType() {
        return JdbcManager.DBTYPE.mysql;
    }
    
    
    /*
    Get the SQL to provide this meta data.
    */
    @Override
    public String getMetaSQL_Exec(RDBMS_Idiosyncrasy.META_QUERY metaType, String param) {
       
        // The param is concatenated as is; any meta type not listed returns null.
        switch (metaType) {
            case showtables:
                return "SHOW TABLES";
            case showtable:
                return "SHOW COLUMNS FROM " + param;
            case showindexes:
                // The param is unused here, and no schema filter is applied.
                return "SELECT DISTINCT TABLE_NAME, INDEX_NAME FROM INFORMATION_SCHEMA.STATISTICS";
            default:
                return null;
        }
    }

    @Override
    public String getFieldTypeNameFromId(int typeId) {
        // CLOB maps to LONGTEXT and DATETIME2 maps to DATETIME; every other type id uses the
        // inherited default mapping.
        if (typeId == java.sql.Types.CLOB) {
            return "LONGTEXT";
        } 
        if (typeId == SQLTable.TYPE_DATETIME2) {
            return "DATETIME";
        }
        return this.getDefaultFieldTypeNameFromId(typeId);
    }
    
    
    /*
    Mysql must use CALL, which makes a proc call.
    */
    @Override
    public long GEN_ID(PooledConnection pc, String sequenceName, int increment) throws Exception {
        // Parameter 1 is the name, parameter 2 is the increment, and parameter 3 is the OUT value,
        // which must be registered before execute.
        String sql = "call " + this.usp_GetNewSeqVal +" (?, ?, ?);"; //3rd param is OUT variable

        CallableStatement cs = null;
        try {
            cs = pc.prepareCall(sql);
            cs.registerOutParameter(3, java.sql.Types.INTEGER);
            cs.setString(1, sequenceName);
            cs.setInt(2, increment);
            cs.execute();
            // This is the stored value plus the increment, e.g. currval 10 with increment 1
            // returns 11. If no row matches, the OUT value stays SQL NULL, which getLong reads as
            // 0.
            return cs.getLong(3);
        } finally {
            // The statement is always closed; the connection belongs to the caller.
            if (cs != null) {
                cs.close();
            }
        }
    }

    /*
    Returns the SQL lines necessary to create a mechanism for sequencing. This SQL will be executed in the DB in the RDBMS-dependent way.
    Returns an array of strings, so that the SQL can be executed a line at a time.
    */
    @Override
    public String[] initSequencing() {
        ArrayList<String> sql = new ArrayList<>();

        //SequenceTable
        sql.add("CREATE TABLE " + this.AllSequences +" (");
        sql.add("    SeqName varchar(255) primary key, ");
        // Seed and Incr are stored, but usp_GetNewSeqVal adds the caller's increment rather than
        // this column.
        sql.add("    Seed int not null default 1,");
        sql.add("    Incr int not null default 1, ");
        sql.add("    Currval int");
        sql.add(");");
        
        //usp_GetNewSeqVal
        sql.add("CREATE PROCEDURE " + this.usp_GetNewSeqVal + "(");
        sql.add("  _SeqName nvarchar(255), ");
        sql.add("  SeqIncr int, ");
        sql.add("  out NewSeqVal int)");
        sql.add("begin");
        sql.add("    declare count_row int;");
        sql.add("    declare _currval int;");
        sql.add("    declare ErrorMsg varchar(32);");
        // The row count decides the branch: 0 means the sequence is missing, and more than 0 means
        // it exists.
        sql.add("    SELECT COUNT(seqname) INTO count_row FROM " + this.AllSequences + " WHERE seqname = _SeqName;");
        sql.add("    if (count_row = 0) then");
        sql.add("      set errormsg = 'Sequence ' + _seqname + ' not found';");
        sql.add("      select errormsg;");
        sql.add("    end if;");
        sql.add("    if (count_row > 0) then");
        sql.add("      SELECT currval INTO _currval FROM " + this.AllSequences + " WHERE seqname = _seqname;");
        // Example: currval 5 with seqincr 1 sets newseqval to 6, and 6 is written back.
        sql.add("      set newseqval = _currval + seqincr;");
        sql.add("      UPDATE " + this.AllSequences + " SET currval = newseqval WHERE seqname = _seqname;");
        sql.add("    end if;");
        sql.add("end;");
        
        
        //usp_CreateNewSeq
        sql.add("CREATE PROCEDURE " + this.usp_CreateNewSeq + "(");
        sql.add("  _SeqName nvarchar(255), ");
        sql.add("  seed int, ");
        sql.add("  incr int)");
        sql.add("begin");
        sql.add("    declare currval int;");
        sql.add("    declare count_row int;");
        sql.add("    SELECT COUNT(SeqName) INTO count_row FROM " + this.AllSequences + " WHERE SeqName = _SeqName;");
        sql.add("    if (count_row > 0) then");
        // An existing sequence only yields a message row; its values are unchanged.
        sql.add("      select 'Sequence already exists.';");
        sql.add("    end if;");
        sql.add("    if (count_row = 0) then");
        // A seed of 0 becomes 1 and a null incr becomes 1. Currval starts at the seed, so with
        // seed 1 the first GEN_ID with increment 1 returns 2.
        sql.add("      if seed = 0 then");
        sql.add("        set seed = 1;");
        sql.add("      end if;");
        sql.add("      if (incr is null) then");
        sql.add("        set incr = 1;");
        sql.add("      end if;");
        sql.add("      set currval = seed;");
        sql.add("      INSERT INTO " + this.AllSequences + "(SeqName, Seed, Incr, CurrVal) VALUES (_SeqName, seed, Incr, CurrVal);");
        sql.add("    end if;");
        sql.add("end;");
        
        String[] result = new String[sql.size()];
        sql.toArray(result);
        return result;
    }
      

    
    /*
    Returns the SQL necessary to create this particular sequence, in the RDBMS-dependent way.
    */
    @Override
    public String[] getCreateSequenceSQL(SQLSequence sequence) {

        // The name, start and increment are written into the CALL as literals, with the name in
        // single quotes.
        return new String[]{"CALL " + this.usp_CreateNewSeq + "('" + sequence.getName() + "', " + sequence.getStart() + ", " + sequence.getIncrement() + ");"};
    }
    /*
    Returns the SQL that is used for Select <sequenceName>.CurrVal or <sequenceName>.NextVal.
    If null is returned, then the calling object must query some other way.
    */
    @Override
    public String getInlineSequenceSQL(String sequenceName, int increment) throws Exception { 
        return null;
    }

    /*
    Some RDBMS have to retrieve some table data differently than the standard JDBC implementation.
    */
    @Override
    public SQLTable getTable(PooledConnection conn, String tableName) throws Exception {
       return null;
    }
    
    
    /*******************************
     * SELECT TOP (n) STATEMENTS
     * --------------------------
     * In different RDBMS, the SELECT TOP (n) macro is performed differently, or not at all.
    ********************************/
     
    @Override
    public SelectTopSQLSyntax getSelectTopSQL(){
        // Returns a new stateless instance on each call.
        return new RDBMS_MySQL.SelectTopSQLSyntaxMySQL();
    }
    
    /**
     * CHANGE renames and retypes in one step; ("t","a","b","INT") gives "ALTER TABLE t CHANGE a b
     * INT".
     */
    public String getChangeColumnSyntax(String tableName, String fromName, String toName, String newDatatype){
        return "ALTER TABLE " + tableName + " CHANGE " + fromName + " " +toName + " " + newDatatype;
    }
    
    @Override
    public void setDate(PreparedStatement ps, int paramid, long date) throws Exception
    {
        // The epoch-millisecond value is bound as a Timestamp.
        ps.setTimestamp(paramid, new Timestamp(date));
    }    
        
    /**
     * Emulates top-N selects by appending LIMIT n at the end instead of using a TOP keyword.
     */
    private static class SelectTopSQLSyntaxMySQL implements RDBMS_Idiosyncrasy.SelectTopSQLSyntax {

        @Override
        public String toSQL(String SELECT_FIELDS, String FROM_CLAUSE, String WHERE, String ORDERBY, int topCount) {
            StringBuilder result = new StringBuilder("SELECT ");
            result.append(SELECT_FIELDS);
            result.append(" FROM ");
            result.append(FROM_CLAUSE);
            if (WHERE != null) {
                result.append(" WHERE ");
                result.append(WHERE);
            }
            if (ORDERBY != null) {
                result.append(" ORDER BY ");
                result.append(ORDERBY);
            }
            result.append(" LIMIT ");
            result.append(topCount);

            return result.toString();
        }
        
        @Override
        public String toSQLGroupBy(String SELECT_FIELDS, String FROM_CLAUSE, String WHERE, String GROUPBY, String HAVING, String ORDERBY, int topCount){
            StringBuilder result = new StringBuilder("SELECT ");
            result.append(SELECT_FIELDS);
            result.append(" FROM ");
            result.append(FROM_CLAUSE);
            if (WHERE != null) {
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
            if (ORDERBY != null) {
                result.append(" ORDER BY ");
                result.append(ORDERBY);
            }
            result.append(" LIMIT ");
            result.append(topCount);

            return result.toString();
        }
    }
    
}
