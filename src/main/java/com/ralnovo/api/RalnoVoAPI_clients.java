/*
 * Reads client records from the clients table and maps each one into a RalnoVoContact. Paging,
 * lookup by one id and lookup by a set of ids all go through select. The street and mailing
 * addresses reuse the address parser from the jobs endpoint.
 */
package com.ralnovo.api;

import com.ralnovo.RalnoVoContact;
import com.ralnovo.RalnoVoContactList;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.Map;

/**
 * The API field names map onto RalnoVoContact fields here, for example "url" to Website.
 */
public class RalnoVoAPI_clients extends RalnoVoAPI_BASE<RalnoVoContact>{

	public RalnoVoAPI_clients(RalnoVoAPI api) {
		super(api,"clients");
	}

	@Override
	public RalnoVoContactList getPage(int pageID) throws Exception {
		return getPage(pageID, DEFAULT_PAGE);
	}

	@Override
	public RalnoVoContactList getPage(int pageID, int count) throws Exception {
		String address = getAddress();
		Map resultMap = getAll(address, pageID, count);
		RalnoVoContactList result = parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
		
		return result;
	}
	

	public RalnoVoContact getClient(long clientID) throws Exception {
		// Passing 0,0 leaves out the page parameter, so only "id = 5" style filtering is sent; the
		// method returns the first match or null.
		Map<String, String> params = newParams("id = "+clientID, 0,0);
		RalnoVoContactList result =  select(params);
		return result.size()>0?result.get(0):null;
	}
	public RalnoVoContactList getClients(long... clientIDs) throws Exception {
		
		RalnoVoContactList result = new RalnoVoContactList();
		
		// An empty id list returns at once without sending a request.
		if(clientIDs.length==0) return result;
		
		// Only the first page of 1000 is requested, so asking for more ids than that can return
		// fewer clients.
		Map<String, String> params = newParams("id in ("+ super.toString(clientIDs)+")", 1, DEFAULT_PAGE);
		RalnoVoContactList clients = select(params);
		for(RalnoVoContact c:clients) {
			result.add(c);
		}
		return result;
	}
	
	@Override
	public RalnoVoContactList select(Map<String, String> params) throws Exception {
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
	protected RalnoVoContactList parseRalnoVoResponse(StandardRalnoVoResponse response) {
		RalnoVoContactList result = new RalnoVoContactList();
		// The reply must carry a clients list, because items is iterated without a null check.
		for(Object o:response.items) {
			result.add(toItem((Map)o));
		}
		
		return result;
	}

	@Override
	public RalnoVoContact toItem(Map item) {
		RalnoVoContact result = new RalnoVoContact();
		setDeleted(item, result, this.api.parseDate);
		
		// Missing keys go through the base toString helper instead of being cast directly.
		result.First_Name = toString(item, "firstName");
		result.Last_Name = toString(item, "lastName");
		result.Company = toString(item, "companyName");
		result.Email = toString(item, "emailAddress");
		result.Phone = toString(item, "phoneNumber");
		result.Mobile = toString(item, "mobileNumber");
		result.Business_Type = toString(item, "businessType");
		result.Notes = toString(item, "notes");
		result.Website = toString(item, "url");
		
		Map address = (Map)item.get("address");
		if(address!=null) {
			// The parsed fields are written into the contact's existing Address object.
			RalnoVoAPI_jobs.parseRalnoVoJobAddress(address, result.Address);
		}
		Map mailing = (Map)item.get("mailingAddress");
		// An empty mailing map is skipped as well as a missing one, which leaves Mailing
		// untouched.
		if(mailing!=null && mailing.size()>0) {
			RalnoVoAPI_jobs.parseRalnoVoJobAddress(mailing, result.Mailing);
		}
		
		return result;
	}

	
}
