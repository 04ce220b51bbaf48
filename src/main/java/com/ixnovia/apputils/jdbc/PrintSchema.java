/*
 * Writes table definitions held in SQLTable objects to a PrintWriter as a one-line CSV header, a
 * readable column list, or SQL DDL. print_SQL emits CREATE TABLE with column options, an ALTER
 * TABLE for a primary key over several columns, then CREATE INDEX lines; foreign keys are left out
 * there and come only from print_SQLForeignKeys. Column type names, whether a default needs quotes
 * and the commit statement come from the RDBMS_Idiosyncrasy given at construction. The
 * printComments flag decides whether stored comments appear as SQL block comments.
 */
package com.ixnovia.apputils.jdbc;

import java.io.PrintWriter;
import java.util.Iterator;

/** Ultility-class that prints out SQL stuff 
 */
public final class PrintSchema {

    /**
     * When false, table, column, index and foreign-key comments are left out of print_SQL and
     * print_SQLForeignKeys output.
     */
    private boolean printComments;

    private RDBMS_Idiosyncrasy rdbms;
    private PrintWriter out;

    public PrintSchema(PrintWriter pw, boolean printComments, RDBMS_Idiosyncrasy rdbms) {
        this.out = pw;
        this.printComments = printComments;
        this.rdbms = rdbms;
    }
    
    /**
     * Table name followed by every column name, each with a trailing comma: table users with
     * columns id and name prints "users,id,name,".
     */
    public void print_SimpleCSV( SQLTable t ) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        sb.append( t.getName() );
        sb.append( "," );
        Iterator<SQLTable.SQLTableColumn> it = t.getColumns();
        while ( it.hasNext() ) {
            SQLTable.SQLTableColumn s = it.next();
            sb.append( s.getName() );
            sb.append( "," );
        }
        out.println( sb.toString() );
        out.flush();
    }

    /** Print out a SQLTable */
    public void print_SimpleText( SQLTable table ) throws Exception {

        out.println( table.getName() );
        out.println( "---------------" );
        Iterator<SQLTable.SQLTableColumn> it = table.getColumns();
        while (it.hasNext()) {
            SQLTable.SQLTableColumn col = it.next();
            StringBuilder sb = new StringBuilder();
            sb.append(col.getName());
            sb.append(" ");
            // Type names come from the static default mapping rather than the configured dialect;
            // a length is shown only when positive, and PK marks primary-key columns.
            sb.append(RDBMS_Idiosyncrasy.getDefaultFieldTypeNameFromId(col.getTypeId()));
            if (col.length > 0) {
                sb.append(" ");
                sb.append(col.length);
            }
            if ( col.isPrimaryKey() ) {
                sb.append(" PK");
            }
            out.println( sb.toString() );
            out.flush();
        }
        out.flush();
    }

    /** Print out a SQLTable, adhering ot DBMS settings */
    public void print_SQL(SQLTable t) throws Exception {

        // Add comments
        if ( t.hasComment() && printComments ) {
            print_SQLComments( t.getComments() );
        }

        // Build create table string
        out.println( "CREATE TABLE "+t.getName()+" (" );

        // Counts printed columns so the comma is left off the last one; this relies on
        // numberOfColumns() matching what getColumns() yields.
        int colId = 0;

        // Fetched before the loop and used after it: one key column is marked inline, several get
        // an ALTER TABLE constraint.
        SQLTable.SQLTableColumn[] pk = t.getPrimaryKey();
        Iterator<SQLTable.SQLTableColumn> it = t.getColumns();

        while (it.hasNext()) {
            SQLTable.SQLTableColumn s = it.next();
            StringBuilder sb = new StringBuilder();
            sb.append("  ");
            sb.append(s.getName());
            sb.append(' ');
            sb.append(s.getTypeName(rdbms, true));
            if (s.hasDefaultValue()) {
                sb.append(" DEFAULT ");
                // Only text-typed defaults are wrapped in single quotes; others are written as
                // stored, so a numeric default 0 gives DEFAULT 0 and a text default x gives
                // DEFAULT 'x'.
                if (rdbms.isTextField(s.getTypeId())) {
                    sb.append("'");
                    sb.append(s.getDefaultValue());
                    sb.append("'");
                } else
                    sb.append(s.getDefaultValue());
            }
            if (!s.allowNull())
                sb.append(" NOT NULL");
            if (s.isUnique())
                sb.append(" UNIQUE");
            // Inline only for a single-column key; a composite key is added after the table by the
            // ALTER TABLE below.
            if (s.isPrimaryKey() && t.getPrimaryKey().length == 1) {
                sb.append(" PRIMARY KEY");
            }
            if (colId < t.numberOfColumns() - 1) {
                sb.append(',');
            }

            if (s.hasComment() && printComments) {
                sb.append("   /* ");
                sb.append(s.getCommentsAsString());
                if (s.doc_units != null) {
                    sb.append(" (units = '");
                    sb.append(s.doc_units);
                    sb.append("')");
                }
                sb.append(" */");
            }

            out.println(sb.toString());
            out.flush();
            colId++;
        }

        out.println(");");
        out.flush();

        // alter table
        if (pk.length > 1) {
            // For key columns a and b on table orders this builds "ALTER TABLE orders ADD
            // CONSTRAINT orders_pk PRIMARY KEY (a, b);".
            StringBuilder sb = new StringBuilder();
            sb.append("ALTER TABLE ");
            sb.append(t.getName());
            sb.append(" ADD CONSTRAINT ");
            sb.append(t.getName());
            sb.append("_pk PRIMARY KEY (");
            for (int i = 0; i < pk.length; i++) {
                sb.append(pk[i].getName());
                if (i < pk.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(");");
            out.println(sb.toString());
        }
        out.flush();

        // Add indexes
        Iterator<SQLTable.SQLTableIndex> indexIt = t.getIndexes();
        while (indexIt.hasNext()) {
            SQLTable.SQLTableIndex i = indexIt.next();
            StringBuilder sb = new StringBuilder();
            // A unique index named ix on orders over a and b gives "CREATE UNIQUE INDEX ix ON
            // orders (a, b);".
            sb.append("CREATE ");
            if (i.isUnique()) {
                sb.append("UNIQUE ");
            }
            sb.append("INDEX ");
            sb.append(i.getName());
            sb.append(" ON ");
            sb.append(t.getName());
            sb.append(" (");
            for (int idx = 0; idx < i.getCols().length; idx++) {
                sb.append(i.getCols()[idx]);
                if (idx < i.getCols().length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(");");
            if (i.hasComment() && printComments) {
                sb.append("   /* ");
                sb.append(i.getCommentsAsString());
                sb.append(" */");
            }
            out.println(sb.toString());
        }

        out.flush();

        out.flush();
    }

    public void print_SQLForeignKeys(SQLTable t) throws Exception {
        
        // Add foreign keys
        Iterator<SQLTable.SQLForeignKey> fks = t.getForeignKeys();
        while (fks.hasNext()) {
            SQLTable.SQLForeignKey fk = fks.next();
            StringBuilder sb = new StringBuilder();
            // Source and referenced columns are listed in their array order, so each source column
            // pairs with the referenced column at the same position.
            sb.append("ALTER TABLE " + t.getName() + " ADD CONSTRAINT " + fk.getName() + " FOREIGN KEY (");
            String[] from = fk.getFromCols();
            String[] to = fk.getToCols();
            for (int i = 0; i < from.length; i++) {
                sb.append(from[i]);
                if (i < from.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(") REFERENCES ");
            sb.append(fk.getRefersToTable());
            sb.append(" (");
            for (int i = 0; i < to.length; i++) {
                sb.append(to[i]);
                if (i < to.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(");");
            if (fk.hasComment() && printComments) {
                sb.append("   /* ");
                sb.append(fk.getCommentsAsString());
                sb.append(" */");
            }
            out.println(sb.toString());
        }
    }

    // ------------------------------------------------------------
    // Utilities
    // ------------------------------------------------------------

    private String build_SQL_ALTERTABLE( SQLTable t, boolean addOrDrop ) throws Exception {
        
        // The keyword is written only before the first column, so dropping a and b from t gives
        // "ALTER TABLE t DROP COLUMN a, b"; in ADD mode each name is followed by its dialect type
        // name.
        String addOrDropInstruction = addOrDrop ? "ADD" : "DROP COLUMN";
        boolean mustUseAddDropInstructionEachColumn = false;

        StringBuilder result = new StringBuilder( "ALTER TABLE ");
        result.append( t.getName() );
        result.append( ' ' );

        int count = 0;
        Iterator<SQLTable.SQLTableColumn> it = t.getColumns();
        while ( it.hasNext() ) {
            SQLTable.SQLTableColumn col = it.next();

            if ( count > 0 ) result.append( ", " );

            if ( count == 0 || mustUseAddDropInstructionEachColumn )
            {
                result.append( addOrDropInstruction );
                result.append( ' ' );
            }
            result.append( col.getName() );

            if ( addOrDrop ) {
                result.append( ' ' );
                result.append( col.getTypeName( rdbms, true ) );
            }
            count ++;
        }
        return result.toString();
    }

    /**
     * Goes through print_SQL(String), which adds the terminating semicolon and newline.
     */
    public void print_SQL_ALTERTABLE( SQLTable t, boolean addOrDrop ) throws Exception {
        print_SQL( build_SQL_ALTERTABLE( t, addOrDrop ) );
    }

    public void print_SQLComments( String[] comments ) {

        if ( comments.length == 0 ) return;

        if ( comments.length == 1 ) {
            print_SQLComment( comments[0] );
            out.flush();
            return;
        }

        out.println("/*");
        for (Object s : comments) {
            if (s != null) {
                out.println(s.toString());
            }
        }
        out.println("*/");
        out.flush();
    }

    /**
     * Same layout as the String[] overload, for any objects, printed with toString().
     */
    public void print_SQLComments( Object...  comments ) {

        if ( comments.length == 0 ) return;

        if ( comments.length == 1 ) {
            print_SQLComment( comments[0] );
            out.flush();
            return;
        }

        out.println("/*");
        for (Object s : comments) {
            if (s != null) {
                out.println(s.toString());
            }
        }
        out.println("*/");
        out.flush();
    }

    public void print_SQLComment( Object comment ) {
        out.println("/* " + comment + " */");
    }
    
    /**
     * Prints whatever statement text the dialect returns for commit, on its own line.
     */
    public void print_SQLCommit() {
		out.println( rdbms.commit() );
		out.flush();
    }

    /**
     * A null statement still ends the line, leaving an empty line; otherwise the text is followed
     * by ';' and a newline.
     */
    public void print_SQL( String sql )
    {
        if ( sql != null )
        {
            out.print( sql );
            out.print( ';' );
        }
        out.println();
        out.flush();
    }
}
