/*
 * Gathers the SQL that differs between database servers behind one abstract base class, which a
 * subclass per server specialises. Type naming, parameter binding, blob reading,
 * latitude/longitude handling and the commit text have defaults here. Meta queries, sequence
 * handling, reading a table description and the top-N select syntax are left abstract. Callers
 * pass a query name to getMetaSQL, which turns it into a META_QUERY, asks the subclass for the SQL
 * and fails if none is given. getTableNames runs the showtables query on a PooledConnection and
 * gathers the names.
 */
package com.ixnovia.apputils.jdbc;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Collects the variations of SQL between database servers in one class: field type names,
 * meta queries, sequences, spatial fields and top-N selects.
 */
public abstract class RDBMS_Idiosyncrasy
 {   

 /**
  * getName uses this value's toString as the server name in error messages.
  */
 public abstract JdbcManager.DBTYPE getDBType();
 
 /**
  * Delegates to the shared static table, so a subclass only overrides this to rename types its
  * server spells differently.
  */
 public String getFieldTypeNameFromId(int SQLJDBCFieldType_TypeId) { return getDefaultFieldTypeNameFromId(SQLJDBCFieldType_TypeId); }

 public String commit() { return "COMMIT;"; }
 
 /**
  * getMetaSQL resolves names with valueOf, so a caller's string must match a constant exactly,
  * case included.
  */
 public enum META_QUERY { showtable, showtables, showgenerators, selecttable, showkeys, showindexes, showsize };
 
 /**
  * Maps java.sql.Types ids and SQLTable's own type ids to SQL type names, and returns "???" for
  * any other id; for example Types.DOUBLE gives "DOUBLE PRECISION".
  */
 public static final String getDefaultFieldTypeNameFromId(int SQLJDBCFieldType_TypeId)
  {
   switch(SQLJDBCFieldType_TypeId)
    {
     case java.sql.Types.TINYINT:return "TINYINT";
     case java.sql.Types.SMALLINT:return "SMALLINT";
     case java.sql.Types.INTEGER:return "INTEGER";
     case java.sql.Types.BIGINT:return "BIGINT";
     case java.sql.Types.FLOAT:return "FLOAT";
     case java.sql.Types.REAL:return "REAL";
     case java.sql.Types.DOUBLE:return "DOUBLE PRECISION";
     case java.sql.Types.NUMERIC: return "NUMERIC";
     case java.sql.Types.DECIMAL: return "DECIMAL";
     case java.sql.Types.CHAR: return "CHAR";
     case java.sql.Types.NCHAR :return "NCHAR";
     case java.sql.Types.VARCHAR: return "VARCHAR";
     case java.sql.Types.LONGVARCHAR: return "LONGVARCHAR";
     case java.sql.Types.LONGNVARCHAR :return "LONGNVARCHAR";
     case java.sql.Types.DATE :return "DATE";
     case java.sql.Types.TIME :return "TIME";
     case java.sql.Types.TIMESTAMP : return "TIMESTAMP";
     case java.sql.Types.BINARY: return "BINARY";
     case java.sql.Types.VARBINARY: return "VARBINARY";
     case java.sql.Types.LONGVARBINARY : return "LONGVARBINARY";
     case java.sql.Types.NULL : return "NULL";
     case java.sql.Types.OTHER : return "OTHER";
     case java.sql.Types.JAVA_OBJECT : return "JAVA_OBJECT";
     case java.sql.Types.DISTINCT :return "DISTINCT";
     case java.sql.Types.STRUCT :return "STRUCT";
     case java.sql.Types.ARRAY :return "ARRAY";
     case java.sql.Types.BLOB :return "BLOB";
     case java.sql.Types.CLOB: return "CLOB";
     case java.sql.Types.NCLOB :return "NCLOB";
     case java.sql.Types.REF :return "REF";
     case java.sql.Types.DATALINK :return "DATALINK";
     case java.sql.Types.BOOLEAN :return "BOOLEAN";
     case java.sql.Types.ROWID :return "ROWID";
     case java.sql.Types.NVARCHAR :return "NVARCHAR";
     case java.sql.Types.SQLXML :return "SQLXML";
     case SQLTable.TYPE_GEOMETRY: return "SDE.ST_GEOMETRY";
     case SQLTable.TYPE_NUMBER: return "NUMBER";
     // TYPE_DATETIME2 gets the same name as Types.DATE, so the name alone cannot tell the two
     // apart.
     case SQLTable.TYPE_DATETIME2: return "DATE";
     case java.sql.Types.BIT :return "BIT";
     default: return "???";
    }
  }

 /**
  * True for the nine character, CLOB and XML type ids only; BLOB, binary, numeric and the SQLTable
  * custom ids all give false.
  */
 public boolean isTextField(int SQLJDBCFieldType_TypeId)
  {
         if (SQLJDBCFieldType_TypeId==java.sql.Types.LONGVARCHAR) return true;
    else if (SQLJDBCFieldType_TypeId==java.sql.Types.CHAR) return true;
    else if (SQLJDBCFieldType_TypeId==java.sql.Types.VARCHAR) return true;
    else if (SQLJDBCFieldType_TypeId==java.sql.Types.CLOB) return true;   
    else if (SQLJDBCFieldType_TypeId==java.sql.Types.LONGNVARCHAR) return true;   
    else if (SQLJDBCFieldType_TypeId==java.sql.Types.NCHAR) return true;   
    else if (SQLJDBCFieldType_TypeId==java.sql.Types.NCLOB) return true;   
    else if (SQLJDBCFieldType_TypeId==java.sql.Types.NVARCHAR) return true;   
    else if (SQLJDBCFieldType_TypeId==java.sql.Types.SQLXML) return true;   
    else return false;
  }

 /**
  * SQLTableColumn.getTypeName writes this value inside the parentheses after the type name, so an
  * override can clamp a length the server cannot hold.
  */
 public int ceilingPrecisionForType(int lengthRequired, int SQLJDBCFieldType_TypeId) { return lengthRequired; }

 public final String getName() { return getDBType().toString(); } 
 
 /**
  * An unknown name makes valueOf throw IllegalArgumentException, and a null from the subclass
  * becomes an Exception naming the server and the query.
  */
 public final String getMetaSQL(String meta, String tableOrColumnName) throws Exception 
  { 
   String result=getMetaSQL_Exec(meta, tableOrColumnName);
   if (result==null) throw new Exception("SQL not found for "+getName()+" : "+meta);
   return result;
  }
 
 public void setLong(java.sql.PreparedStatement ps, int parameterIndex, long x) throws Exception { ps.setLong(parameterIndex, x); }
 /**
  * dateTime is epoch milliseconds, wrapped in a java.sql.Date.
  */
 public void setDate(java.sql.PreparedStatement ps, int paramid, long dateTime) throws Exception { ps.setDate(paramid, new Date(dateTime)); }  

 public String getBlobAsString(ResultSet rs, int col) throws Exception { return rs.getString(col); } 

 // The generic form ignores the altitude component
 public void setSpatialLocation(PreparedStatement ps, int paramid_Lat, int paramid_Lng, int paramid_Alt, double[] latlngAlt) throws Exception 
  {
   // Index 0 of the array is latitude and index 1 is longitude.
   ps.setDouble(paramid_Lat, latlngAlt[0]);
   ps.setDouble(paramid_Lng, latlngAlt[1]); 
  }

 /**
  * Latitude and longitude must be adjacent columns: indexOfLat=3 reads columns 3 and 4, and the
  * altitude slot is always 0.
  */
 public double[] getSpatialLocation(ResultSet rs, int indexOfLat) throws Exception { return new double[] { rs.getDouble(indexOfLat), rs.getDouble(indexOfLat+1), 0 }; }
 
 /**
  * Yields one placeholder per field, for example "loc" gives "loc = ?", matching the single value
  * bound by the default setSpatialLocation.
  */
 public String getUpdateLatLngField_SQL(String fieldName) { return fieldName+" = ?"; }  

 public static enum GeometricalFeatureType { CIRCLE, RECTANGLE, POLYGON, BRANE };

 /**
  * Returning null marks a query this server lacks; getMetaSQL turns that into an exception, while
  * getTableNames does not check for it.
  */
 public abstract String getMetaSQL_Exec(META_QUERY mq, String tableOrColumnName);
 
 public void connectionEstablished(PooledConnection conn) { /* Optional override */ }
 
 protected final String getMetaSQL_Exec(String meta, String tableOrColumnName)
  {
   META_QUERY mq=META_QUERY.valueOf(meta);
   return getMetaSQL_Exec(mq, tableOrColumnName); 
  }

 public abstract String[] initSequencing();

 public abstract String[] getCreateSequenceSQL(SQLSequence sequence);

 public abstract String getInlineSequenceSQL(String sequenceReference, int increment) throws Exception;

 public abstract long GEN_ID(PooledConnection conn, String sequenceName, int increment) throws Exception;
 
 /**
  * The showtables query is asked for with a null name and must return table names in its first
  * column; each name is trimmed of padding.
  */
 public final ArrayList<String> getTableNames(PooledConnection conn) throws Exception
  {
   ArrayList<String> result=new ArrayList<String>();
   PreparedStatement ps=conn.prepareStatement(getMetaSQL_Exec(META_QUERY.showtables, null));
   try 
    {
     ResultSet rs=ps.executeQuery();     
     // The result set is closed before the statement, and both are closed even when reading fails.
     try
      {
       while(rs.next()) result.add(rs.getString(1).trim());
       return result;
      }
     finally { rs.close(); }
    }
   finally { ps.close(); }
  }
  
 public abstract SQLTable getTable(PooledConnection conn, String tableName) throws Exception;
 
 // Vendors place the top-N clause differently: SELECT TOP n right after SELECT, LIMIT at the end,
 // or a ranked inner select (RANK() / ROW_NUMBER() OVER ...) filtered by the outer WHERE.
 public abstract SelectTopSQLSyntax getSelectTopSQL();
 
 /**
  * topN is the row limit; the implementation decides where it goes, per the comment above
  * getSelectTopSQL.
  */
 public interface SelectTopSQLSyntax
  {
   public String toSQL(String columns, String tablename, String where, String orderBy, int topN);   
   public String toSQLGroupBy(String columns, String tablename, String where, String groupBy, String having, String orderBy, int topN);   
  }
}
