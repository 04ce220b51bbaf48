package org.obredex;

import com.ixnovia.io.HttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CKANFileStore
{
	private final HttpUtils http;
	/**
	 * Shared by all calls, so replaceFile's change to actionID stays for later calls. The API key
	 * travels in the X-CKAN-API-Key header.
	 */
	private final CKANApiPath path=new CKANApiPath();
	
	public CKANFileStore(String host,String apiKey,HttpUtils http)
	{	path.host=host;
		path.apiKey=apiKey;
		this.http=http;
	}

	public String postNewFile(String package_id,File f)
	{
		Map<String,String> params=new HashMap<>();
		params.put("package_id",package_id);
		Map<String,String> headers=new HashMap<>();
		headers.put("X-CKAN-API-Key",path.apiKey);
		return(null);
	}
	
	
	public void  replaceFile(String resourceid,File f)
	{
		path.actionID="resource_update";
		Map<String,String> headers=new HashMap<>();
		headers.put("X-CKAN-API-Key",path.apiKey);
		Map<String,String> params=new HashMap<>();
	}
}
