/*
 * Sends GET requests to the invoices endpoint, either by page or with query parameters from the
 * caller. Each JSON reply is parsed and its stream closed, so a failed request or malformed body
 * still surfaces as an exception. The endpoint is typed with note records and hands results back
 * as a RalnoVoNoteList.
 */
package com.ralnovo.api;

import com.ralnovo.RalnoVoNote;
import com.ralnovo.RalnoVoNoteList;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.Map;

/**
 * Endpoint for "invoices", typed with RalnoVoNote records.
 */
public class RalnoVoAPI_invoices extends RalnoVoAPI_BASE<RalnoVoNote>{

	public RalnoVoAPI_invoices(RalnoVoAPI api) {
		super(api,"invoices");
	}
	
	@Override
	public RalnoVoNoteList getPage(int pageID) throws Exception {
		return getPage(pageID, DEFAULT_PAGE);
	}

	@Override
	public RalnoVoNoteList getPage(int pageID, int count) throws Exception {
		String address = getAddress();
		// The page request is still sent and parsed, so HTTP and JSON errors propagate to the
		// caller.
		getAll(address, pageID, count);
		RalnoVoNoteList result = parseRalnoVoResponse(null);
		
		return result;
	}
	
	
	@Override
	public RalnoVoNoteList select(Map<String, String> params) throws Exception {
		String address = getAddress();
		InputStream in = getHTTP(address, params);
		Map resultMap = null;
		try {
			resultMap = SimpleJSONParser.parseObject(in, null);
		}finally {
			in.close();
		}

		RalnoVoNoteList result = parseRalnoVoResponse(null);
		return result;
	}

	@Override
	public RalnoVoNote toItem(Map item) {
		// Returns null for every map, so fromProperties on this endpoint also yields null.
		return null;
	}

	// invoice records are not parsed; always yields an empty list
	@Override
	protected RalnoVoNoteList parseRalnoVoResponse(StandardRalnoVoResponse response) {
		return new RalnoVoNoteList();
	}
	
	
	
	
	
}
