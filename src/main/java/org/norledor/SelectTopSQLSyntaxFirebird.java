package org.norledor;

import com.ixnovia.apputils.jdbc.RDBMS_Idiosyncrasy;

/**
 * Firebird limits rows with FIRST n placed directly after SELECT.
 */
public class SelectTopSQLSyntaxFirebird implements RDBMS_Idiosyncrasy.SelectTopSQLSyntax {
	public SelectTopSQLSyntaxFirebird(){}

	@Override
	public String toSQL(String SELECT_FIELDS, String FROM_CLAUSE, String WHERE, String ORDERBY, int topCount)
	{
		// SELECT FIRST <topCount> <fields> FROM ...

	    StringBuilder result = new StringBuilder();
	    result.append("SELECT FIRST ");
	    result.append(topCount);
	    result.append(' ');
	    result.append(SELECT_FIELDS);
	    
	    result.append(" FROM ");
	    result.append(FROM_CLAUSE);
	    
	    // A null WHERE or ORDERBY omits the clause. An empty string still emits the bare keyword.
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
	    return result.toString();
	}

	/**
	 * Group-by variants are not supported.
	 */
	@Override
	public String toSQLGroupBy(String SELECT_FIELDS, String FROM_CLAUSE, String WHERE, String ORDERBY, final String HAVING, String GROUPBY, int topCount) {
		return null;
	}

}
