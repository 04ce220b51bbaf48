/*
 * Reads charge records, which live under the jobs path. Charges are fetched for all jobs, for one
 * job through its own nested address, or for a set of jobs through a where clause. Every route
 * ends in select(address, params), which parses the reply and maps each item to a RalnoVoCharge.
 * The mapping is static so that it can fill a charge from any item map with any date parser.
 */
package com.ralnovo.api;

import com.ralnovo.RalnoVoCharge;
import com.ralnovo.RalnoVoChargeList;
import com.ixnovia.apputils.Nullifier;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.Map;
import java.util.function.ToLongFunction;

public class RalnoVoAPI_charges extends RalnoVoAPI_BASE<RalnoVoCharge>{

	public RalnoVoAPI_charges(RalnoVoAPI api) {
		super(api,"charges");
	}
	
	@Override
	public String getAddress() {
		return api.getAddress("jobs/"+tableName);
	}
	/**
	 * For example jobID 42 gives "jobs/42/charges".
	 */
	public String getAddress(long jobID) {
		return api.getAddress("jobs/" + jobID +"/"+tableName);
	}

	@Override
	public RalnoVoChargeList getPage(int pageID) throws Exception {
		return getPage(pageID, DEFAULT_PAGE);
	}

	@Override
	public RalnoVoChargeList getPage(int pageID, int count) throws Exception {
		String address = getAddress();
		Map resultMap = getAll(address, pageID, count);
		RalnoVoChargeList result = parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
		
		return result;	
	}
	
	@Override
	protected void applyGetAllParams(Map<String,String> params) {
		
	}
	
	/**
	 * Fetches only the first page of up to 1000 charges from the job's nested address, with no
	 * where clause.
	 */
	public RalnoVoChargeList getForJob(long jobID) throws Exception {
		String address = getAddress(jobID);
		String where = null;
		Map<String, String> params = newParams(where, 1, DEFAULT_PAGE);
		applyGetAllParams(params);
		RalnoVoChargeList result = select(address,params);
		return result;
	}
	
	public RalnoVoChargeList getFromJobs(long... jobIDs) throws Exception {
		// Filters the shared charges address with a where clause, for example jobIDs 3 and 7 give
		// "job in (3, 7)".
		Map<String, String> params = newParams("job in ("+ super.toString(jobIDs)+")", 1, DEFAULT_PAGE);
		RalnoVoChargeList result = select(params);
		return result;
	}

	
	@Override
	public RalnoVoChargeList select(Map<String, String> params) throws Exception {
		return select(getAddress(), params);
	}
	/**
	 * Lets getForJob pass its job-specific address while reusing the same parsing.
	 */
	public RalnoVoChargeList select(String address, Map<String, String> params) throws Exception {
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
	protected RalnoVoChargeList parseRalnoVoResponse(StandardRalnoVoResponse response) {
		RalnoVoChargeList result = new RalnoVoChargeList();

		// A reply without a charges list gives an empty list instead of failing.
		if(response.items==null) return result;
		
		for(Object o:response.items) {
			result.add(toItem((Map)o));
		}
		
		return result;
	}

	@Override
	public RalnoVoCharge toItem(Map item) {
		RalnoVoCharge result = new RalnoVoCharge();
		toItem(item, result, this.api.parseDate);
		return result;
	}

	/**
	 * quantity, unitPrice, cost, tax, total and time are required, and a missing one makes the
	 * parse throw; unitCost and the taxPrice id and rate are optional and are skipped when they
	 * are missing or malformed.
	 */
	public static void toItem(Map item, RalnoVoCharge result, ToLongFunction<String> parseDate) {
		setDeleted(item, result, parseDate);
		result.description = Nullifier.nullify((String)item.get("description"));
		result.code = Nullifier.nullify(item.get("code"));
		result.quantity = Double.parseDouble(item.get("quantity").toString());
		result.unitPrice = Double.parseDouble(item.get("unitPrice").toString());
		try {
		result.unitCost = Double.parseDouble(item.get("unitCost").toString());
		}catch(Exception e) {}
		result.cost = Double.parseDouble(item.get("cost").toString());
		result.tax = Double.parseDouble(item.get("tax").toString());
		result.total = Double.parseDouble(item.get("total").toString());
		
		result.time = parseDate.applyAsLong((String)item.get("time"));
		
		// Linked records come as nested maps, and only their id is kept; an absent link leaves its
		// field unchanged.
		Map part = (Map)item.get("part");
		if(part!=null) result.part_id = Long.parseLong(part.get("id").toString());
		
		Map job = (Map)item.get("job");
		if(job!=null) result.job_id = Long.parseLong(job.get("id").toString());
		
		Map user = (Map)item.get("user");
		if(user!=null) result.user_id = Long.parseLong(user.get("id").toString());
				
		Map charge = (Map)item.get("charge");
		if(charge!=null) result.charge_id = Long.parseLong(charge.get("id").toString());
		
		
		// The tax details are written into the taxPrice object that the charge already holds,
		// rather than into a new one.
		Map taxPrice = (Map)item.get("taxPrice");
		if(taxPrice!=null) {
			result.taxPrice.code = Nullifier.nullify((String)taxPrice.get("code"));
			result.taxPrice.tag = Nullifier.nullify((String)taxPrice.get("tag"));
			
			try {result.taxPrice.Id = Long.parseLong(taxPrice.get("id").toString());}catch(Exception e) {}
			try {result.taxPrice.rate = Double.parseDouble(taxPrice.get("rate").toString());}catch(Exception e) {}
			
		}
	}


}
