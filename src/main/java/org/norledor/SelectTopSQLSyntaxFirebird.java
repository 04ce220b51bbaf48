/*
 * Builds row-limited SELECT statements, with the FIRST n clause placed directly after SELECT.
 */
package org.norledor;

import com.ixnovia.apputils.jdbc.RDBMS_Idiosyncrasy;

public class SelectTopSQLSyntaxFirebird implements RDBMS_Idiosyncrasy.SelectTopSQLSyntax {
	public SelectTopSQLSyntaxFirebird(){}

	@Override
	public String toSQL(String SELECT_FIELDS, String FROM_CLAUSE, String WHERE, String ORDERBY, int topCount)
	{
		// SELECT FIRST <topCount> <fields> FROM ...

	    StringBuilder result = new StringBuilder();
	    // E.g. fields "id, name", from "people", where "age > 30", order "name" and count 5 give
	    // "SELECT FIRST 5 id, name FROM people WHERE age > 30 ORDER BY name".
	    result.append("SELECT FIRST ");
	    result.append(topCount);
	    result.append(' ');
	    result.append(SELECT_FIELDS);
	    
	    result.append(" FROM ");
	    result.append(FROM_CLAUSE);
	    
	    // Only null leaves a clause out; an empty string still adds its keyword, giving " WHERE "
	    // with nothing after it.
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
	 * As toSQL, with GROUP BY and HAVING in their SQL order before ORDER BY.
	 */
	@Override
	public String toSQLGroupBy(String SELECT_FIELDS, String FROM_CLAUSE, String WHERE, String GROUPBY, final String HAVING, String ORDERBY, int topCount) {
	    // topCount is written as given, with no check that it is positive.
	    StringBuilder result = new StringBuilder("SELECT FIRST ");
	    result.append(topCount);
	    result.append(' ');
	    result.append(SELECT_FIELDS);
	    result.append(" FROM ");
	    result.append(FROM_CLAUSE);
	    if (WHERE != null)
	    {
		    result.append(" WHERE ");
		    result.append(WHERE);
	    }
	    // Keywords are added here, so callers pass each clause without its keyword.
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
	    return result.toString();
	}

}
