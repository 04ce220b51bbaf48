/*
 * Lists parts from the parts endpoint as charge objects, reusing the static charge mapping in
 * RalnoVoAPI_charges for each item. Paging goes through getAll, and the applyGetAllParams override
 * adds a description-ascending sort. getForJob queries page 1 of one job's parts through select.
 */
package com.ralnovo.api;

import com.ralnovo.RalnoVoCharge;
import com.ralnovo.RalnoVoChargeList;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.Map;

/**
 * Parts come back as RalnoVoCharge items and use the same field mapping as charges.
 */
public class RalnoVoAPI_parts extends RalnoVoAPI_BASE<RalnoVoCharge> {

  public RalnoVoAPI_parts(RalnoVoAPI api) {
    super(api,"parts");
  }

  @Override
  public RalnoVoChargeList getPage(int pageID) throws Exception {
    return getPage(pageID,DEFAULT_PAGE);        // call specific getPage(x,y)
  }

  @Override
  public RalnoVoChargeList getPage(int pageID,int count) throws Exception {
    String address=getAddress();
    Map resultMap=getAll(address,pageID,count);
    RalnoVoChargeList result=parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
    return result;
  }

  @Override
  protected void applyGetAllParams(Map<String,String> params) {
    // Adds the sort to whatever parameters it is given; any sort entry already there is replaced.
    params.put("sort","description[asc]");
  }

  @Override
  public RalnoVoChargeList select(Map<String,String> params) throws Exception {
    String address=getAddress();
    Object response=null;
    InputStream in=getHTTP(address,params);
    // The stream is closed in the finally block, so it is released even if parsing fails.
    try {
      response=SimpleJSONParser.parseObject(in,null);
    }
    finally {
      in.close();
    }
    Map resultMap=(Map)response;
    RalnoVoChargeList result=parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
    return result;
  }

  public RalnoVoChargeList getForJob(long jobID) throws Exception {
    Map<String,String> params=newParams("job = "+jobID,1,DEFAULT_PAGE);
    return select(params);
  }


  @Override
  protected RalnoVoChargeList parseRalnoVoResponse(StandardRalnoVoResponse response) {
    RalnoVoChargeList result=new RalnoVoChargeList();
    for(Object o:response.items) result.add(toItem((Map)o));
    return result;
  }

  @Override
  public RalnoVoCharge toItem(Map item) {
    RalnoVoCharge result=new RalnoVoCharge();
    // All field mapping lives in the charges class, so a change there changes parts as well.
    RalnoVoAPI_charges.toItem(item,result,api.parseDate);
    return result;
  }
}
