/*
 * Reads account records from the accounts table, either by page or with query parameters built by
 * the caller. Each JSON item is mapped to a RalnoVoAccount that carries the common fields and the
 * company name.
 */
package com.ralnovo.api;

import com.ralnovo.RalnoVoAccount;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RalnoVoAPI_accounts extends RalnoVoAPI_BASE<RalnoVoAccount>{

	public RalnoVoAPI_accounts(RalnoVoAPI api) {
		super(api,"accounts");
	}

	@Override
	public List<RalnoVoAccount> getPage(int pageID) throws Exception {
		// Uses the default page size of 1000 records.
		return getPage(pageID, DEFAULT_PAGE);
	}

	@Override
	public List<RalnoVoAccount> getPage(int pageID, int count) throws Exception {
		String address = getAddress();
		Map resultMap = getAll(address, pageID, count);
		List<RalnoVoAccount> result = parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
		
		return result;
	}

	@Override
	public List<RalnoVoAccount> select(Map<String, String> params) throws Exception {
		String address = getAddress();
		InputStream in = getHTTP(address, params);
		Map resultMap = null;
		try {
			resultMap = SimpleJSONParser.parseObject(in, null);
		}finally {
			in.close();
		}

		return parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
	}

	@Override
	protected List<RalnoVoAccount> parseRalnoVoResponse(StandardRalnoVoResponse response) {
		List<RalnoVoAccount> result = new ArrayList<>();
		// The reply must carry an accounts list, because items is iterated without a null check.
		for(Object o:response.items) {
			result.add(toItem((Map)o));
		}
		
		return result;
	}

	@Override
	public RalnoVoAccount toItem(Map item) {
		RalnoVoAccount result = new RalnoVoAccount();
		setDeleted(item, result, this.api.parseDate);
		// Only the common fields and companyName are filled in; other keys in the item are
		// ignored.
		result.companyName = (String)item.get("companyName");
		return result;
	}
	
	

}
