/*
 * Holds an in-memory description of one table, built by calling addCol, then setPrimaryKey,
 * addIndex and addForeignKey. Columns are kept twice, in a list that fixes their order and in a
 * map keyed by exact name that addCol uses to reject duplicates. Primary-key membership is a flag
 * on each column rather than a separate list. difference compares two descriptions by column name,
 * and sort puts key columns first.
 */
package com.ixnovia.apputils.jdbc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/** A parserless generic description of what a table looks like: its columns, primary key, foreign keys and indexes. */
public class SQLTable extends SQLObject
 {
  /** Type ids outside java.sql.Types; see your RDBMS_Idiosyncrasy class for the type names. */
  public static final int TYPE_GEOMETRY=10000;
  public static final int TYPE_NUMBER=20000;
  public static final int TYPE_DATETIME2=30000;
  
  /**
   * Keys are exact names, so "Id" and "ID" count as two columns here and in difference.
   */
  private HashMap<String,SQLTableColumn> colsByName=new HashMap<String,SQLTableColumn>();
  private ArrayList<SQLTableColumn> cols=new ArrayList<SQLTableColumn>();  
  private ArrayList<SQLForeignKey> foreignKeys=new ArrayList<SQLForeignKey>();
  private ArrayList<SQLTableIndex> indexes=new ArrayList<SQLTableIndex>();
  
  public SQLTable() { this(""); }
  public SQLTable(String tableName) { setName(tableName); }

  public void setTableName(String name) { super.setName(name); }
  public Iterator<SQLTableColumn> getColumns() { return cols.iterator(); }
  public int numberOfColumns() { return cols.size(); }
  /**
   * Linear scan returning the first match or null; addCol never sets natural_id, so unless callers
   * assign it every column has 0 and an id of 0 returns the first column.
   */
  public SQLTableColumn getColumnFromNaturalId(int natural_id) 
   {
    Iterator<SQLTableColumn> it=cols.iterator();
    while(it.hasNext()) 
     { 
      SQLTableColumn c=it.next();      
      if (c.natural_id==natural_id) return c;
     }    
    return null;
   }

  public Iterator<SQLTableIndex> getIndexes() { return indexes.iterator(); }
  public int numberOfIndexes() { return indexes.size(); }
  
  /** Marks as primary key exactly those columns whose names match (ignoring case) one of the given names.
   * 
   * @param columns names of the primary key columns
   */
  public void setPrimaryKey(String pk_constraintName, String[] columns)
   {
    Iterator<SQLTableColumn> it=cols.iterator();
    while(it.hasNext()) 
     { 
      SQLTableColumn c=it.next();
      c.isPrimaryKey=false;
      for(int i=0;i<columns.length;i++)
       {
        if (columns[i].equalsIgnoreCase(c.getName()))
         {
          c.isPrimaryKey=true;
         }
       }
     }
   }
  
  /**
   * Appends without checking for an existing index of the same name.
   */
  public SQLTableIndex addIndex(String indexName, String[] cols, boolean isUnique) 
   { 
    SQLTableIndex result=new SQLTableIndex(indexName, cols, isUnique); 
    indexes.add(result); 
    return result; 
   }
  
  public SQLTableIndex addIndex(String indexName, String col, boolean isUnique) 
   { 
    return addIndex(indexName, new String[] { col}, isUnique); 
   }
  
  public Iterator<SQLForeignKey> getForeignKeys() { return foreignKeys.iterator(); }
  public int numberOfForeignKeys() { return foreignKeys.size(); }
  /**
   * If the column counts differ the SQLForeignKey constructor throws, and nothing is added.
   */
  public SQLForeignKey addForeignKey(String fkName, String[] fromColumns, String refersToTable, String[] toColumns) throws Exception 
   { 
    SQLForeignKey result=new SQLForeignKey(fkName, fromColumns, refersToTable, toColumns);    
    foreignKeys.add(result); 
    return result; 
   }
  
  public SQLForeignKey addForeignKey(String fkName, String fromColumn, String refersToTable, String toColumn) throws Exception 
   { 
    return addForeignKey(fkName, new String[] { fromColumn }, refersToTable, new String[] {toColumn}); 
   }  
  
  private int guessSQLTypeId(String dbtypename) 
   { 
    if (dbtypename==null) return java.sql.Types.NULL;
    if (dbtypename.equals("INTEGER")) return java.sql.Types.INTEGER;
    return java.sql.Types.NULL; // Only INTEGER is recognised
   }
  
  /** Adds a column whose type id is guessed from the type name. */
  public SQLTableColumn addCol(String name, String dbtypename, int max_length) 
   { 
    // Default value, comment and units are null, and the schema version is 1.
    return addCol(name, guessSQLTypeId(dbtypename), max_length, null, null, null, 1); 
   }
  
  public SQLTableColumn addCol(String name, int sqlType, int max_length, Object defaultValue, String comment, String units, int schemaVersion)
   {
    // A duplicate name returns the existing column unchanged and ignores every other argument.
    SQLTableColumn existing=colsByName.get(name);
    if (existing!=null) return existing;
    SQLTableColumn col=new SQLTableColumn();
    col.setName(name);
    col.setTypeId(sqlType);
    col.length=max_length;    
    if (defaultValue!=null) col.setDefaultValue(defaultValue);
    col.setComment(comment);
    col.doc_units=units;
    col.setDocVersion(schemaVersion);
    colsByName.put(name, col);
    cols.add(col);
    return col;
   }
  
  public int numberOfPrimaryKeyColumns()
   {
    int pks=0;
    for(int i=0;i<cols.size();i++) if (cols.get(i).isPrimaryKey()) pks++;
    return pks;
   }
  
  /** Returns the columns of the table's primary key; empty if it has none */
  public SQLTableColumn[] getPrimaryKey()
   {
    // The first pass sizes the array and the second fills it in column order; with three columns
    // where the second and third are flagged, the result has length 2.
    int pks=numberOfPrimaryKeyColumns();
    SQLTableColumn[] result=new SQLTableColumn[pks];
    pks=0;
    for(int i=0;i<cols.size();i++) if (cols.get(i).isPrimaryKey()) result[pks++]=cols.get(i);
    return result;
   }
  
  /**
   * Symmetric difference by exact column name: columns only in this table, then columns only in
   * compare, sharing the same column objects. With {a,b} against {b,c} the result holds a then c
   * and is named after this table.
   */
  public SQLTable difference(SQLTable compare)
   {
    SQLTable result=new SQLTable();
    result.setTableName(getName());
    for(int i=0;i<cols.size();i++) if (!compare.colsByName.containsKey(cols.get(i).getName())) result.cols.add(cols.get(i));
    for(int i=0;i<compare.cols.size();i++) if (!colsByName.containsKey(compare.cols.get(i).getName())) result.cols.add(compare.cols.get(i));
    return result;
   }
  
  public void sort()
   {
    // Uses SQLTableColumn.compareTo, so key columns come first and each group is in name order.
    Collections.sort(cols);
   }
  
  public static class SQLTableColumn extends SQLObject
   {
    /**
     * Private, so columns are only created through addCol.
     */
    private SQLTableColumn() {}
    
    private boolean isPrimaryKey=false, isUnique=false, allowNull=true;
    public String PK_ConstraintName;
    public boolean isPrimaryKey() { return isPrimaryKey; }
    public void setPrimaryKey() { setPrimaryKey(null); }
    /**
     * Making a column part of the key also forbids nulls.
     */
    public void setPrimaryKey(String pk_name) { isPrimaryKey=true; allowNull=false; PK_ConstraintName=pk_name; }
    private int typeId=java.sql.Types.NULL;    
    public int length; // Only if big enough to worry about char length. Eg if binary its number of bytes or if a string its number of characters     
    public String doc_units;
    public int natural_id;
    public String unique_dbname;
    
    public void setTypeId(int typeId) { this.typeId=typeId; }
    public int getTypeId() { return typeId; }
    public String getTypeName(RDBMS_Idiosyncrasy rdbms, boolean appendLengthIfApplicable) 
     { 
      // For a VARCHAR of length 50, with the default ceilingPrecisionForType, this gives
      // "VARCHAR(50)"; a length of 0 or less adds no parentheses.
      StringBuilder result=new StringBuilder(rdbms.getFieldTypeNameFromId(typeId));
      if (appendLengthIfApplicable && length>0)
       {
        result.append('(');
        result.append(rdbms.ceilingPrecisionForType(length, typeId));
        result.append(')');
       }
      return result.toString();
     }
        
    public boolean allowNull() { return allowNull; }
    public void notNull() { this.allowNull=false; }
    public boolean hasDefaultValue() { return defaultValue!=null; }
    public Object getDefaultValue() { return defaultValue; }
    public void setDefaultValue(Object defaultValue) { this.defaultValue=defaultValue; }
    private Object defaultValue;
    /**
     * Key columns sort before others and ties go by name; a non-column argument falls back to the
     * plain name comparison.
     */
    @Override public int compareTo(SQLObject so) { if (!(so instanceof SQLTableColumn)) return super.compareTo(so); SQLTableColumn o=(SQLTableColumn) so; if (isPrimaryKey() && !o.isPrimaryKey()) return -1; else if (!isPrimaryKey() && o.isPrimaryKey()) return 1; else return getName().compareTo(o.getName()); }
    public void setUniqueNotNull() { isUnique=true; notNull(); }
    public boolean isUnique() { return isUnique; }
   }

  public static class SQLForeignKey extends SQLObject
   {
    public String refersToTable;
    private String[] fromCols, toCols;
    
    public SQLForeignKey(String fkName, String[] fromColumns, String refersToTable, String[] toColumns) throws Exception
     {
      super.setName(fkName);
      this.refersToTable=refersToTable;
      this.fromCols=fromColumns; 
      this.toCols=toColumns;
      // The fields are assigned before the check; with 2 from-columns and 1 to-column the message
      // is "2 <> 1".
      if (fromColumns.length!=toColumns.length) throw new ArrayIndexOutOfBoundsException(fromColumns.length+" <> "+toColumns.length);
     }
    
    public String[] getFromCols() { return fromCols; }
    public String[] getToCols() { return toCols; }
    public String getRefersToTable() { return refersToTable; }   
   }

  public static class SQLTableIndex extends SQLObject
   {
    private String[] cols;
    /**
     * The initial true is always replaced by the constructor argument.
     */
    private boolean isUnique=true;
    public SQLTableIndex(String id, String[] cols, boolean isUnique) 
     { 
      super.setName(id); 
      this.cols=cols; 
      this.isUnique=isUnique; 
     }
    public String[] getCols() { return cols; }    
    public boolean isUnique() { return isUnique; }    
   }

 }
