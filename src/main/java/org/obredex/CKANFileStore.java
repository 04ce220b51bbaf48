package org.obredex;

import com.ixnovia.apputils.CopyUtils;
import com.ixnovia.io.HttpUtils;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CKANFileStore
{
	private final HttpUtils http;
	/**
	 * Shared by all calls; each call sets its own actionID. The API key travels in the
	 * X-CKAN-API-Key header.
	 */
	private final CKANApiPath path=new CKANApiPath();
	
	public CKANFileStore(String host,String apiKey,HttpUtils http)
	{	path.host=host;
		path.apiKey=apiKey;
		this.http=http;
	}

	/**
	 * Uploads the file as a new resource of the package and returns the new resource's id.
	 */
	public String postNewFile(String package_id,File f) throws Exception
	{
		path.actionID="resource_create";
		Map<String,String> params=new HashMap<>();
		params.put("package_id",package_id);
		Map<String,String> headers=new HashMap<>();
		headers.put("X-CKAN-API-Key",path.apiKey);
		Map[] reply=new Map[1];
		http.postFile(null,null,"upload",f,null,path.toString(),params,headers,null,readReply(reply));
		return((String)((Map)reply[0].get("result")).get("id"));
	}
	
	
	public void  replaceFile(String resourceid,File f) throws Exception
	{
		path.actionID="resource_update";
		Map<String,String> headers=new HashMap<>();
		headers.put("X-CKAN-API-Key",path.apiKey);
		Map<String,String> params=new HashMap<>();
		params.put("id",resourceid);
		http.postFile(null,null,"upload",f,null,path.toString(),params,headers,null,readReply(new Map[1]));
	}
	
	/**
	 * Keeps the JSON reply in reply[0]; a refused call becomes an exception carrying the server's text.
	 */
	private static Function<Object,Exception> readReply(Map[] reply)
	{
		return c -> {
			HttpURLConnection conn=(HttpURLConnection)c;
			try
			{	if (conn.getResponseCode()>=300) return new Exception(CopyUtils.copyToUTF8String(conn.getErrorStream()));
				reply[0]=SimpleJSONParser.parseObject(conn.getInputStream(),"UTF-8");
				return null;
			}
			catch(Exception e) { return e; }
		};
	}
}
