package com.google.wellalin.fusiontables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.common.net.PercentEscaper;

/**
 * This class represents a database connection. 
 * Once instance of this object can be used to communitate with multiple tables.
 * 
 * @see FTQuery
 */
public class FTConnection {
	/**
	 * The token is sent in the Authorization header. When it is null the header is left off, as
	 * happens during login.
	 */
	private String auth;
	
	/**
	 * Constructor
	 * @param auth authorization token returned by AuthClientLogin after connecting to fusion tables.
	 */
	public FTConnection(String auth) {
		this.auth = auth;
	}
	
	/**
	 * Closes the connection so that the underlying object can be GC collected.
	 */
	public void close() {
		auth = null;
	}
	
	/**
	 * Creates a SELECT query from the given SQL string.
	 * @param sql SQL string
	 * @return FTQuery
	 */
	public FTQuery newSelectQuery(String sql) throws Exception {
		return new FTQuery(sql, true, this);
	}
	
	/**
	 * Creates a query object which can be used to edit,drop and insert into tables.
	 * @param sql SQL string
	 * @return FTQuery
	 * @see FTQuery
	 */	
	public FTQuery newEditQuery(String sql) throws Exception {
		return new FTQuery(sql, false, this);
	}
	
	/**
	 * Runs a bulk update, sending one statement per parameter set in a single request.
	 */
	public FTResultID bulkUpdate(String updateSQL, List<Object[]> recordParams) throws Exception {
		FTQuery ftq = newEditQuery(updateSQL);
		// Each parameter set expands the same SQL once. getSQL joins the results with ';' so they
		// go out as one POST.
		for(Object[] params:recordParams)
			ftq.addParams(params);
		return ftq.executeUpdate();
	}
	
	public FTQuery newShowTables() throws Exception {
		return new FTQuery("SHOW TABLES", true, this);
	}	
	
	public FTQuery newShowTable(int tableID) throws Exception {
		return new FTQuery("DESCRIBE "+tableID, true, this);
	}

	/**
	 * Builds a create table query from the given string array and column type.
	 */
	public FTQuery newCreateTable(String tableName, String []cols, 
			FTDatabase.COL_TYPES []types) throws Exception {
		StringBuffer sql = new StringBuffer("CREATE TABLE ");
		sql.append(tableName);		
		sql.append(" (");
		// cols and types are read in pairs, so types must be at least as long as cols. Example:
		// table t, {"a"}, {NUMBER} gives CREATE TABLE t ('a': NUMBER).
		for(int i=0; i<cols.length; i++) {
			if(i>0)
				sql.append(", ");
			sql.append('\'');
			sql.append(cols[i]);
			sql.append("': ");
			sql.append(types[i].name());
		}
		sql.append(")");
		return new FTQuery(sql.toString(), false, this);
	}
	
	public FTQuery newDropTable(int tableID) {
		return new FTQuery("DROP TABLE "+tableID, false, this);
	}

	public FTQuery newClearTable(int tableID) {
		return new FTQuery("DELETE FROM "+tableID, false, this);
	}
	
	protected FTResultID post(FTQuery query) throws IOException {
		URL url = new URL(FTDatabase.SERVICE_END_POINT);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("sql", query.getSQL());
		FTResultID result = new FTResultID(); 
		makeRequest(url, parameters, true, result);
		return result;		
	}
	
	protected FTQueryResult get(FTQuery query) throws IOException {
		// Select queries travel in the query string, so the SQL is percent-escaped before it is
		// appended to the URL.
		PercentEscaper escaper = new PercentEscaper("-_.*", true);
		URL url = new URL(FTDatabase.SERVICE_END_POINT + "?sql=" + escaper.escape(query.getSQL()));
		FTQueryResult result = new FTQueryResult(); 
		makeRequest(url, null, false, result);
		return result;
	}	
	
	/**
	 * Logins in the system and returns the login result holding the auth token.
	 * @param url the authentication URL.
	 * @param parameters a list of key/value posted to the server
	 * @return the login result.
	 */
	public static FTLoginResult login(URL url, Map<String, String> parameters) throws IOException {
		// This connection has no token, so makeRequest adds no Authorization header.
		FTConnection c = new FTConnection(null);
		FTLoginResult result = new FTLoginResult();
		c.makeRequest(url, parameters, true, result);
		return result;
	}		
	
	/**
	 * When postOrGet is true, parameters are sent as a form body. When false, the URL must already
	 * carry the query, and parameters is never read.
	 */
	private void makeRequest(URL url, Map<String, String> parameters, boolean postOrGet, FTResult result) throws IOException {
		PercentEscaper escaper = new PercentEscaper("-_.*", true);		
	    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	    urlConnection.setDoInput(true);
	    urlConnection.setDoOutput(true);
	    urlConnection.setUseCaches(false);
	    if(auth!=null)  
	        urlConnection.setRequestProperty("Authorization", "GoogleLogin auth=" + auth);
	    
	    if (postOrGet) {
	    	urlConnection.setRequestMethod("POST");
	    	urlConnection.setRequestProperty("Content-Type", 
	    					"application/x-www-form-urlencoded");
	    	StringBuilder content = new StringBuilder();
	    	boolean first = true;
	    	// Builds key=value pairs joined by '&', escaping each key and value separately. Field
	    	// order follows the HashMap and is not fixed.
	    	for (Map.Entry<String, String> parameter : parameters.entrySet()) {
	    		if (!first) content.append("&");
	    		content.append(escaper.escape(parameter.getKey())).append("=");
	    		content.append(escaper.escape(parameter.getValue()));
	    		first = false;
	    	}
	    	OutputStream outputStream = null;
	    	try {
	    		outputStream = urlConnection.getOutputStream();	    	
	    		// writes encoded message using UTF-8 Charset
	    		outputStream.write(content.toString().getBytes("utf-8"));
	    		outputStream.flush();
	    	} finally {
	    		if (outputStream != null) {
	    			outputStream.close();
	    		}
	    	}
	    } else {
	    	urlConnection.setRequestMethod("GET");
	    	urlConnection.setRequestProperty("Content-Type", "text/plain");
	    	urlConnection.disconnect();
	    }
	    
	    InputStream inputStream = null;
	    InputStream errorStream = null;
	    try {
	      // getResponseCode sends the request if it has not gone yet. Any code but 200 makes
	      // setCode create result.error, and the error stream is read instead.
	      result.setCode(urlConnection.getResponseCode());
	      if(result.isOk()) {
        	  inputStream = urlConnection.getInputStream();
        	  BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        	  String string;
        	  // Each response line goes to result.add, and the subclass decides how to parse it.
        	  while (null != (string = reader.readLine()))
        		  result.add(string);
	      } else {
        	  errorStream = urlConnection.getErrorStream();
        	  // A reply with no body has no error stream, and so no error lines.
        	  BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream != null ? errorStream : InputStream.nullInputStream()));
        	  String string;
	    	  // Error lines go to result.error, which setCode created because the code was not
	    	  // 200.
	    	  while (null != (string = reader.readLine()))
	    		  result.error.add(string);
	      }
	    } finally {
	    	if (inputStream != null)
	    		inputStream.close();
	    	if (errorStream != null)
	    		errorStream.close();
	    }
	}
}
