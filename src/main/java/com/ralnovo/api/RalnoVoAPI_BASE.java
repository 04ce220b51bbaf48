/*
 * Shared request and mapping logic for one REST table, parameterised by its record type. A
 * subclass supplies the table name. newParams and applyGetAllParams build the query, getHTTP sends
 * the GET through the shared HttpUtils and SimpleJSONParser turns the body into a map.
 * StandardRalnoVoResponse pulls out the list stored under the table name, and the subclass's
 * parseRalnoVoResponse and toItem turn each map into a record. post and patch send JSON bodies and
 * report non-200 replies as exceptions through RalnoVoResponseParser.
 */
package com.ralnovo.api;

import com.ralnovo.RalnoVoAbstractRecord;
import com.ixnovia.apputils.CopyUtils;
import com.ixnovia.apputils.Nullifier;
import com.ixnovia.apputils.PropertiesToMap;
import com.ixnovia.io.json.SimpleJSONParser;
import com.ixnovia.io.json.SimpleJSONWriter;

import java.io.File;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.function.ToLongFunction;

public abstract class RalnoVoAPI_BASE<T extends RalnoVoAbstractRecord> {
	
	public final String tableName;
	protected final RalnoVoAPI api;
	
	public RalnoVoAPI_BASE(RalnoVoAPI api, String tableName) {
		this.api = api;
		this.tableName = tableName;
	}

	public String getAddress() {
		return api.getAddress(tableName);
	}
	
	
	/**
	 * Joins ids for an "in (...)" clause, for example (3, 7, 9) gives "3, 7, 9"; no values give an
	 * empty string.
	 */
	protected String toString(long... values) {
		StringBuilder result = new StringBuilder();
		for(long v:values) {
			if(result.length()>0) result.append(", ");
			result.append(v);
		}
		return result.toString();
	}
	/**
	 * Converts milliseconds to whole seconds by integer division, for example 1234567 gives
	 * "1234".
	 */
	protected String toDateStr(long date) {
		return Long.toString(date/1000);
	}



	@SuppressWarnings("unchecked")
	protected Map post(String urlDestination, Map params) throws Exception {
		String data = SimpleJSONWriter.writeDataObject(params);
		
		Iterable<HttpCookie> inputCookies = null;
		String mediaType = "application/json";
		Map<String, String> headers = null;
		
		RalnoVoResponseParser responseParser = new RalnoVoResponseParser();
		
		// The parser is handed to postBlob as the callback that reads the connection, and its
		// result field is read back once postBlob returns.
		this.api.http.postBlob(inputCookies, mediaType, data, urlDestination, headers, responseParser);
		
		return responseParser.result;
	}
	
	@SuppressWarnings("unchecked")
	protected Map patch(String urlDestination, Map params) throws Exception {
		String data = SimpleJSONWriter.writeDataObject(params);
			
		// A new HttpClient is built on every call, and the headers are copied by hand from the
		// shared defaults.
		HttpClient client = HttpClient.newHttpClient();
		
		HttpRequest request = HttpRequest.newBuilder()
				.uri(URI.create(urlDestination))
				.method("PATCH", HttpRequest.BodyPublishers.ofString(data))
				.header("Content-Type", "application/json")
				.header("X-Version", this.api.http.defaultValues.X_Version)
				.header("Authorization", this.api.http.defaultValues.Authorization.toString())
				.build();
				
		HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

		RalnoVoResponseParser responseParser = new RalnoVoResponseParser();
		// Non-200 replies come back as a returned exception, which is thrown here so that callers
		// see a failed PATCH as an exception.
		Exception error = responseParser.apply(response.statusCode(),response.body());
		if(error!=null) throw error;
		return responseParser.result;
	}
	
	/**
	 * Hook that runs on the query map just before getAll sends it; by default it adds nothing.
	 */
	protected void applyGetAllParams(Map<String,String> params) {
	}
	
	protected Map getAll(String address, int pageID, int recordsPerPage) throws Exception {
		Map<String, String> params = newParams(null, pageID, recordsPerPage);
		applyGetAllParams(params);
		InputStream in = getHTTP(address,params);
		try {
		// The stream is closed in the finally block even when parsing fails.
		return SimpleJSONParser.parseObject(in, null);
		}finally {
			in.close();
		}
	}

	protected InputStream getHTTP(String address, Map<String, String> params) throws Exception {
		return api.http.get(address,params);
	}
	
	public StandardRalnoVoResponse getStandardResponse(int pageID, int count) throws Exception {
		String address = getAddress();
		Map resultMap = getAll(address, pageID, count);
		return newStandardRalnoVoResponse(resultMap);
	}

	
	/**
	 * Fills the common record fields from an item map. A missing id makes the parse throw. A
	 * failure parsing created skips modified, and any earlier values stay in place.
	 */
	protected static void setDeleted(Map map, RalnoVoAbstractRecord target, ToLongFunction<String> parseDate) {
		target.Id = Long.parseLong(map.get("id").toString());
		try {
			target.created = parseDate.applyAsLong((String) map.get("created"));
			target.modified = parseDate.applyAsLong((String) map.get("modified"));
		} catch (Exception e) {}
		Object deletedValue = map.get("deleted");
		// The flag comes as true/false or as a number, 0 for not deleted.
		if(deletedValue!=null) target.deleted = deletedValue instanceof Number ? ((Number)deletedValue).longValue() != 0 : (Boolean)deletedValue;
	}
	
	public static class StandardRalnoVoResponse{
		public final Map metadata;
		public final String resultStr;
		public final List items;
		/**
		 * Items are read from the key named after the table, for example "clients"; a reply
		 * without that key leaves items null.
		 */
		private StandardRalnoVoResponse(Map resultMap, String itemsName) {
			this.metadata = (Map)resultMap.get("metadata");
			this.resultStr = (String)resultMap.get("result");
			this.items = (List)resultMap.get(itemsName);
		}
	}
	protected StandardRalnoVoResponse newStandardRalnoVoResponse(Map resultMap) {
		return new StandardRalnoVoResponse(resultMap,tableName);
	}

	protected final int DEFAULT_PAGE = 1000;
	protected final int DEFAULT_BIGPAGE = 10000;

	/**
	 * where and the page are optional. For example pageID 2 with 100 records gives page "2,100",
	 * and recordsPerPage 0 omits page so that the server's default applies.
	 */
	protected Map<String, String> newParams(String where, int pageID, int recordsPerPage) {
		Map<String, String> params = new HashMap<>();
		if(where!=null) params.put("where", where);
		if(recordsPerPage>0) params.put("page", pageID+","+recordsPerPage);
		return params;
	}

	public abstract List<T> getPage(int pageID) throws Exception; 
	public abstract List<T> getPage(int pageID, int count) throws Exception; 
	public abstract List<T> select(Map<String,String> params) throws Exception;
	
	public abstract T toItem(Map item);

	protected abstract List<T> parseRalnoVoResponse(StandardRalnoVoResponse response);
	
	
	/**
	 * The property keys must match the API field names that the subclass's toItem reads, such as
	 * id, created and modified, because the map goes through the same mapping as a server reply.
	 */
	public final T fromProperties(File file) throws Exception {
		Properties props = CopyUtils.loadProperties(file);
		
		PropertiesToMap propertiesToMap = new PropertiesToMap();
		Map map = propertiesToMap.apply(props);
		
		return toItem(map);
	}

	
	/**
	 * Turns a reply into either a parsed result map or an exception; result is set only for status
	 * 200.
	 */
	static class RalnoVoResponseParser implements Function<Object, Exception> {
		public Map result;
		
		@Override
		@SuppressWarnings("unchecked")
		public Exception apply(Object connection) {
			// This overload is the callback that HttpUtils calls with its connection; errors are
			// returned rather than thrown, to match the Function signature.
			HttpURLConnection httpConn = (HttpURLConnection)connection;
			try {
				int code = httpConn.getResponseCode();
				
				// Any status other than 200, including other 2xx codes, is treated as failure, and
				// the error stream is parsed into error records.
				if(code!=200) {
					RalnoVoErrorReport report = new RalnoVoErrorReport();
					
					List<RalnoVoErrorReport.RalnoVoErrorData> errors = report.parseErrorResult(httpConn.getErrorStream());
					return toException(errors);
				}
				
				result = SimpleJSONParser.parseObject(httpConn.getInputStream(), null);
				return null;
			}catch(Exception e) {
				return e;
			}
		}
		
		@SuppressWarnings("unchecked")
		public Exception apply(int code, String body) throws Exception{
			if(code!=200) {
				RalnoVoErrorReport report = new RalnoVoErrorReport();
				List<RalnoVoErrorReport.RalnoVoErrorData> errors = report.parseErrorResult(body);
				return toException(errors);
			}
			
			result = SimpleJSONParser.parseStringAsObject(body);
			return null;
		}
		
		/**
		 * The error messages are joined with "; " into a single exception, for example "a; b".
		 */
		private Exception toException(Iterable<RalnoVoErrorReport.RalnoVoErrorData> errors) {
			StringBuilder msg = new StringBuilder();
			for(RalnoVoErrorReport.RalnoVoErrorData error:errors) {
				if(msg.length()>0) msg.append("; ");
				msg.append(error.toString());
			}
			return new Exception(msg.toString());
			
		}
		
	}


	/**
	 * Reads a field through both Nullifier calls, so the value passes through notNull and then
	 * nullify.
	 */
	protected String toString(Map item, String name) {
		return Nullifier.nullify(Nullifier.notNull(item.get(name)));
	}
	
	
}
