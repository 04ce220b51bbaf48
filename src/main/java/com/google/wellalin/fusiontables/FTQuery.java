/*
 * Fills the '?' placeholders of an SQL template to build statements and sends them through the
 * owning FTConnection. Each addParams call fills the template once and appends the statement,
 * setParams replaces them all, and getSQL joins them. execute picks GET or POST from the
 * constructor flag.
 */
package com.google.wellalin.fusiontables;

import java.util.ArrayList;

public class FTQuery {
	private FTConnection conn;
	private boolean getOrPost;
	private String origSQL;
	private final ArrayList<String> finalSQL = new ArrayList<String>();
	
	protected FTQuery(String SQL, boolean getOrPost, FTConnection conn) {
		this.origSQL = SQL;
		this.getOrPost = getOrPost;
		this.conn = conn;
	}

	public void setParams(Object []params) throws Exception {
		clearParams();
		addParams(params);
	}	
		
	public void clearParams() {
		finalSQL.clear();
	}
	
	public void addParams(Object []params) throws Exception {
		String fsql = makeQuery(origSQL, params);
		finalSQL.add(fsql);
	}
	
	/**
	 * With nothing bound, the raw template is sent; two bound statements A and B become "A;B".
	 */
	public String getSQL() {
		if(finalSQL.size()==0)
			return origSQL;
		if(finalSQL.size()==1)
			return finalSQL.get(0);
		StringBuilder result = new StringBuilder();
		for(int i= 0; i<finalSQL.size(); i++) {
			if(i>0)
				result.append(';');
			result.append(finalSQL.get(i));
		}
		return result.toString();
	}
	
	public boolean getOrPost() {
		return getOrPost;
	}
	
	public String toString() { return getSQL(); }

	public void close() {
	}
	
	/**
	 * Copies the text between placeholders and binds params in order, so params needs one element
	 * per '?' and any extras are ignored; a template with no '?' is returned unchanged.
	 */
	private static String makeQuery(String query, Object []params) throws Exception {
		int paramId = 0;
		int q = query.indexOf('?');
		if(q==-1)
			return query;
		int x = 0;
		StringBuilder sql = new StringBuilder();
		while(q!=-1) {
			sql.append(query.substring(x, q));
			setParam(sql, params[paramId++]);
			x = q+1;							
			q = query.indexOf('?', x);		
		}
		sql.append(query.substring(x));
		return sql.toString();				
	}
	
	/**
	 * null becomes NULL, numbers go in bare, and anything else is quoted: O'Brien becomes
	 * 'O\'Brien'.
	 */
	private static void setParam(StringBuilder sql, Object value) {
		if(value==null)
			sql.append("NULL");
		else if(value instanceof Number)
			sql.append(value);
		else {
			sql.append('\'');
			// escape backslashes and quotes so the value stays inside the string literal
			sql.append(value.toString().replace("\\", "\\\\").replace("'", "\\'"));
			sql.append('\'');
		}
	}

	public FTResult execute() throws Exception {
		if(getOrPost)
			return conn.get(this);
		else
			return conn.post(this);
	}
	
	public FTResultID executeUpdate() throws Exception {
		return conn.post(this);
	}

	public FTQueryResult executeQuery() throws Exception {
		return conn.get(this);
	}	
}
