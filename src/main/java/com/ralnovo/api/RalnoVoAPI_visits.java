/*
 * Reads visits from the visits endpoint. Paging goes through getAll, and the date and job filters
 * go through select. toItem converts each visit into a RalnoVoVisit with its start and end times
 * and the linked job and user ids.
 */
package com.ralnovo.api;

import com.ralnovo.RalnoVoVisit;
import com.ralnovo.RalnoVoVisitList;
import com.ixnovia.apputils.Nullifier;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.Map;

/**
 * A Visit is a booking date/time on a job (such as for a tradie/serviceman).
 */
public class RalnoVoAPI_visits extends RalnoVoAPI_BASE<RalnoVoVisit> {

  public RalnoVoAPI_visits(RalnoVoAPI api) {
    super(api,"visits");
  }

  @Override
  public RalnoVoVisitList getPage(int pageID) throws Exception {
    return getPage(pageID,DEFAULT_PAGE);        // call specific getPage(x,y)
  }

  @Override
  public RalnoVoVisitList getPage(int pageID,int count) throws Exception {
    String address=getAddress();
    Map resultMap=getAll(address,pageID,count);
    RalnoVoVisitList result=parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
    return result;
  }

  public RalnoVoVisitList getCreatedAfter(long date) throws Exception {
    // Filters on startTime and requests only page 1 at DEFAULT_BIGPAGE size.
    Map<String,String> params=newParams("startTime >= "+toDateStr(date),1,DEFAULT_BIGPAGE);
    return select(params);
  }
  
  public RalnoVoVisitList getForJob(long jobID) throws Exception {
    // Uses DEFAULT_BIGPAGE, where the parts lookup for a job uses DEFAULT_PAGE.
    Map<String,String> params=newParams("job = "+jobID,1,DEFAULT_BIGPAGE);
    return select(params);
  }

  @Override
  public RalnoVoVisitList select(Map<String,String> params) throws Exception {
    String address=getAddress();
    Object response=null;
    InputStream in=getHTTP(address,params);
    try {
      // The stream is closed in the finally block, so it is released even if parsing fails.
      response=SimpleJSONParser.parseObject(in,null);
    }
    finally {
      in.close();
    }
    Map resultMap=(Map)response;
    RalnoVoVisitList result=parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
    return result;
  }

  @Override
  protected RalnoVoVisitList parseRalnoVoResponse(StandardRalnoVoResponse response) {
    RalnoVoVisitList result=new RalnoVoVisitList();
    for(Object o:response.items) result.add(toItem((Map)o));
    return result;
  }

  @Override
  public RalnoVoVisit toItem(Map item) {
    RalnoVoVisit result=new RalnoVoVisit();
    setDeleted(item,result,api.parseDate);
    // label and details are cast to String before nullify, so a non-string value throws
    // ClassCastException.
    result.label=Nullifier.nullify((String)item.get("label"));
    result.details=Nullifier.nullify((String)item.get("details"));
    result.startTime=api.parseDate.applyAsLong((String)item.get("startTime"));
    result.endTime=api.parseDate.applyAsLong((String)item.get("endTime"));
    Map<String,Object> job=(Map<String,Object>)item.get("job");
    // job is required, and a visit without one throws NullPointerException here; user below is
    // optional.
    result.job_id=Long.parseLong(job.get("id").toString());
    Map<String,Object> user=(Map<String,Object>)item.get("user");
    if(user!=null) result.user_id=Long.parseLong(user.get("id").toString());
    return result;
  }
}
