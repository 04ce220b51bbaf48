/*
 * Serves the jobs endpoint: the query methods build a where clause and pass it to select, which
 * fetches and parses the JSON, and parseRalnoVoResponse turns each entry of the response's items
 * into a RalnoVoJob through toItem. toItem fills the job's own fields, then hands the nested
 * metadata, address and client objects to the helpers below, which write into objects already held
 * by the job. addJob posts a one-element jobs array and reads back the new id. addNote hands off
 * to the notes endpoint held by the shared api object.
 */
package com.ralnovo.api;

import com.ralnovo.RalnoVoContact;
import com.ralnovo.RalnoVoJob;
import com.ralnovo.RalnoVoJobAddress;
import com.ralnovo.RalnoVoJobList;
import com.ixnovia.apputils.Nullifier;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and creates jobs on the "jobs" endpoint, turning each returned JSON object into a
 * RalnoVoJob.
 */
public class RalnoVoAPI_jobs extends RalnoVoAPI_BASE<RalnoVoJob> {

  public RalnoVoAPI_jobs(RalnoVoAPI api) {
    super(api,"jobs");
  }

  @Override
  public RalnoVoJobList getPage(int pageID) throws Exception {
    return getPage(pageID,DEFAULT_PAGE);        // call specific getPage(x,y)
  }

  @Override
  public RalnoVoJobList getPage(int pageID,int count) throws Exception {
    // Paging here goes through getStandardResponse, whereas the notes, parts, status, users and
    // visits classes call getAll and wrap the map themselves.
    StandardRalnoVoResponse response=getStandardResponse(pageID,count);
    return parseRalnoVoResponse(response);
  }

  public RalnoVoJobList getCreatedAfter(long date) throws Exception {
    // Filters on startTime, not on a creation field, and requests only page 1 at DEFAULT_BIGPAGE
    // size.
    Map<String,String> params=newParams("startTime >= "+toDateStr(date),1,DEFAULT_BIGPAGE);
    return select(params);
  }

  public RalnoVoJobList getFromClientID(long clientID) throws Exception {
    Map<String,String> params=newParams("client = "+clientID,1,DEFAULT_PAGE);
    return select(params);
  }

  public RalnoVoJob getJob(long jobID) throws Exception {
    // Built by hand rather than with newParams, so only the where clause is sent, with no page or
    // count entries; the first match is returned, or null when nothing matches.
    Map<String,String> params=new HashMap<>();
    params.put("where","id = "+jobID);
    RalnoVoJobList result=select(params);
    return result.size()>0?result.get(0):null;
  }
  
  public RalnoVoJobList getJobs(long ... jobIDs) throws Exception {
    // An empty ID list returns an empty list without any request, since the where clause would
    // otherwise be an empty in-list.
    if(jobIDs.length==0) return(new RalnoVoJobList());
    Map<String,String> params=newParams("id in ("+toString(jobIDs)+")",1,DEFAULT_PAGE);
    RalnoVoJobList result=select(params);
    return result;
  }

  public RalnoVoJobList getFromReferenceID(String referenceID) throws Exception {
    Map<String,String> params=newParams("reference in ("+referenceID+")",1,DEFAULT_PAGE);
    return select(params);
  }

  @Override
  public RalnoVoJobList select(Map<String,String> params) throws Exception {
    String address=getAddress();
    Object response=null;
    InputStream in=getHTTP(address,params);
    // The stream is closed in the finally block, so it is released even when parsing throws.
    try {
      response=SimpleJSONParser.parseObject(in,null);
    }
    finally {
      in.close();
    }
    // The parsed body must be a JSON object, or the cast throws ClassCastException.
    Map resultMap=(Map)response;
    return parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
  }

  @Override
  protected RalnoVoJobList parseRalnoVoResponse(StandardRalnoVoResponse response) {
    RalnoVoJobList result=new RalnoVoJobList();
    // Each element of items is cast to Map, so a non-object element throws ClassCastException.
    for(Object o:response.items) result.add(toItem((Map)o));
    return result;
  }

  @Override
  public RalnoVoJob toItem(Map item) {
    RalnoVoJob result=new RalnoVoJob();
    setDeleted(item,result,api.parseDate);
    result.title=Nullifier.nullify(item.get("title"));
    result.description=Nullifier.nullify(item.get("description"));
    // priority is required: a missing key throws NullPointerException on toString, and text that
    // is not an integer throws NumberFormatException; because of toString, 3 and "3" both give 3.
    result.priority=Integer.parseInt(item.get("priority").toString());
    result.type=Nullifier.nullify(item.get("type"));
    result.reference=Nullifier.nullify(item.get("reference"));
    result.jobNumber=Nullifier.nullify(item.get("jobNumber"));
    // Both times must be strings or absent, because of the String cast; the conversion to a long
    // is left to the api's parseDate function.
    result.startTime=api.parseDate.applyAsLong((String)item.get("startTime"));
    result.endTime=api.parseDate.applyAsLong((String)item.get("endTime"));
    Map<String,Object> metadata=(Map<String,Object>)item.get("metadata");
    // The nested objects are optional; when one is absent, the matching object on the job is left
    // as it was.
    if(metadata!=null) parseGeoJobMetadata(metadata,result.metaData);
    Map<String,Object> address=(Map<String,Object>)item.get("address");
    if(address!=null) parseRalnoVoJobAddress(address,result.address);
    Map<String,Object> status=(Map<String,Object>)item.get("status");
    if(status!=null) {
      // Within status, id is required, while type is copied only when present, and the cast
      // expects a Long.
      result.status.Id=Long.parseLong(status.get("id").toString());
      result.status.label=Nullifier.nullify(status.get("label"));
      Long type=(Long)status.get("type"); if(type!=null) result.status.type=type;
    }
    Map<String,Object> client=(Map<String,Object>)item.get("client");
    if(client!=null) parseRalnoVoJobClient(client,result.client);
    Map<String,Object> account=(Map<String,Object>)item.get("account");
    return result;
  }
  
  /**
   * Reads a required integer: a missing key throws NullPointerException, and the value goes
   * through toString, so 0 and "0" both yield 0.
   */
  private static int parseInt(Map map,String id) {
    String value=map.get(id).toString();
    return Integer.parseInt(value);
  }
  
  /**
   * Every count key must be present, since each goes through parseInt; one missing key aborts the
   * conversion of the whole job with an exception.
   */
  protected static void parseGeoJobMetadata(Map map,RalnoVoJob.RalnoVoJobMetadata target) {
    /**
     * Examples:
     * {"assignedVisitsCount":0,"visitsCount":0,"parcelsCount":0,"documentsCount":0,"timersCount":0,"notesCount":0,"partsCount":0,"paymentsCount":0,"unassignedVisitsCount":0,"assignedVisitsCount":0,"chargesCount":0}
     */
    target.assignedVisitsCount=parseInt(map,"assignedVisitsCount");
    target.visitsCount=parseInt(map,"visitsCount");
    target.parcelsCount=parseInt(map,"parcelsCount");
    target.documentsCount=parseInt(map,"documentsCount");
    target.timersCount=parseInt(map,"timersCount");
    target.notesCount=parseInt(map,"notesCount");
    target.partsCount=parseInt(map,"partsCount");
    target.paymentsCount=parseInt(map,"paymentsCount");
    target.unassignedVisitsCount=parseInt(map,"unassignedVisitsCount");
    target.assignedVisitsCount=parseInt(map,"assignedVisitsCount");
    target.chargesCount=parseInt(map,"chargesCount");
  }

  protected static void parseRalnoVoJobAddress(Map address,RalnoVoJobAddress target) {
    target.addressLine1=Nullifier.nullify(address.get("line1"));
    target.addressLine2=Nullifier.nullify(address.get("line2"));
    target.city=Nullifier.nullify(address.get("city"));
    target.postcode=Nullifier.nullify(address.get("postcode"));
    target.state=Nullifier.nullify(address.get("state"));
    // Coordinates are best effort: a missing, null or non-numeric value is swallowed and leaves
    // that coordinate unchanged, so "latitude":"-33.9" gives -33.9 while no latitude key keeps the
    // previous value.
    try { target.latitude_longitude.latitude=Double.parseDouble(address.get("latitude").toString()); } catch(Exception e) {}
    try { target.latitude_longitude.longitude=Double.parseDouble(address.get("longitude").toString()); } catch(Exception e) {}
  }

  private void parseRalnoVoJobClient(Map<String,Object> item,RalnoVoContact target) {
    // Only the client id is copied; the rest of the contact stays as it was.
    target.Id=Long.parseLong(item.get("id").toString());
  }
  
  public long addJob(long clientId,long accountId,String title,String description) throws Exception {
    // Builds the body
    // {"jobs":[{"title","description","client":{"id"},"status":{"id":0},"account":{"id"}}]}, with
    // status id 0 in every request.
    Map<String,Object> one_job=new HashMap<>();
    one_job.put("title",title);
    one_job.put("description",description);
    Map<String,Object> one_job_client=new HashMap<>();
    one_job_client.put("id",clientId);
    Map<String,Object> one_job_status=new HashMap<>();
    one_job_status.put("id",0);
    Map<String,Object> one_job_account=new HashMap<>();
    one_job_account.put("id",accountId);
    one_job.put("client",one_job_client);
    one_job.put("status",one_job_status);
    one_job.put("account",one_job_account);
    //  Add job Array
    List<Map> jobs=new ArrayList<>();
    jobs.add(one_job);
    //  Add to request
    Map params=new HashMap<>();
    params.put("jobs",jobs);
    Map postedJob=super.post(getAddress(),params);
    // The first entry of the response's jobs array supplies the new id, parsed through toString,
    // so a number or a string both work; an empty array returns -1, and a response without a jobs
    // array throws NullPointerException.
    List responseJobs=(List)postedJob.get("jobs");
    if(responseJobs.size()>0) {
      Map responseJob=(Map)responseJobs.get(0);
      String ID=responseJob.get("id").toString();
      return Long.parseLong(ID);
    }
    return -1;
  }
  
  public void addNote(long jobId,long userId,long accountId,String note) throws Exception {
    // The note id returned by the notes endpoint is discarded here.
    api.notes.addNote(jobId,userId,accountId,note);
  }
}
