/*
 * Reads, creates and updates notes on the notes endpoint. The lookups build a where clause and go
 * through select, which parses the JSON body and maps each item with toRalnoVoNote. That mapping
 * is static and takes the date parser as an argument, so it needs no instance. addNote posts a
 * one-element notes array and returns the new id. updateNote sends a PATCH to the note's own
 * address with the new text and the current time.
 */
package com.ralnovo.api;

import com.ralnovo.RalnoVoNote;
import com.ralnovo.RalnoVoNoteList;
import com.ixnovia.apputils.Nullifier;
import com.ixnovia.apputils.SimpleDateConverters;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

public class RalnoVoAPI_notes extends RalnoVoAPI_BASE<RalnoVoNote> {

  public RalnoVoAPI_notes(RalnoVoAPI api) {
    super(api,"notes");
  }

  @Override
  public RalnoVoNoteList getPage(int pageID) throws Exception {
    return getPage(pageID,DEFAULT_PAGE);        // call specific getPage(x,y)
  }

  @Override
  public RalnoVoNoteList getPage(int pageID,int count) throws Exception {
    // Paging uses getAll on the endpoint address, then wraps the returned map and converts its
    // items.
    String address=getAddress();
    Map resultMap=getAll(address,pageID,count);
    RalnoVoNoteList result=parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
    return result;
  }
  
  public RalnoVoNote getNote(int ID) throws Exception {
    // Page and count are passed as 0, unlike the other lookups here; the first match or null is
    // returned.
    Map<String,String> params=newParams("id = "+ID,0,0);
    RalnoVoNoteList notes=select(params);
    return notes.size()>0?notes.get(0):null;
  }

  public RalnoVoNoteList getForUser(long ID) throws Exception {
    // Defaults to page 1.
    return getForUser(ID,1);
  }

  public RalnoVoNoteList getForUser(long ID,int pageID) throws Exception {
    Map<String,String> params=newParams("user = "+ID,pageID,DEFAULT_PAGE);
    return select(params);
  }

  public RalnoVoNoteList getForJob(long ... jobIDs) throws Exception {
    if(jobIDs.length==0) return(new RalnoVoNoteList());
    Map<String,String> params=null;
    // A single ID uses an equality clause with DEFAULT_PAGE, and several IDs use an in-list built
    // by toString with DEFAULT_BIGPAGE.
    if(jobIDs.length==1) 
      params=newParams("job = "+jobIDs[0],1,DEFAULT_PAGE);
    else
      params=newParams("job in ("+toString(jobIDs)+")",1,DEFAULT_BIGPAGE);
    return select(params);
  }

  public RalnoVoNoteList getCreatedAfter(long date) throws Exception {
    // Filters on modified rather than on a creation time, and sorts ascending by it, so within
    // page 1 the oldest change since date comes first.
    Map<String,String> params=newParams("modified >= "+toDateStr(date),1,DEFAULT_BIGPAGE);
    params.put("sort","modified[asc]");
    return select(params);
  }

  @Override
  public RalnoVoNoteList select(Map<String,String> params) throws Exception {
    String address=getAddress();
    Object response=null;
    InputStream in=getHTTP(address,params);
    try {
      response=SimpleJSONParser.parseObject(in,null);
    }
    finally {
      in.close();
    }
    Map resultMap=(Map)response;
    RalnoVoNoteList result=parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
    return result;
  }

  @Override
  protected RalnoVoNoteList parseRalnoVoResponse(StandardRalnoVoResponse response) {
    RalnoVoNoteList result=new RalnoVoNoteList();
    for(Object o:response.items) result.add(toItem((Map)o));
    return result;
  }

  @Override
  public RalnoVoNote toItem(Map item) {
    RalnoVoNote result=new RalnoVoNote();
    toRalnoVoNote(item,result,api.parseDate);
    return result;
  }

  protected static void toRalnoVoNote(Map item,RalnoVoNote result,ToLongFunction<String> parseDate) {
    // A null item leaves result untouched instead of throwing.
    if(item==null) return;
    setDeleted(item,result,parseDate);
    // time must be a string or absent because of the cast; job and user below are optional, but
    // when either is present its id is required.
    result.time=parseDate.applyAsLong((String)item.get("time"));
    result.description=Nullifier.nullify(item.get("description"));
    result.visit=Nullifier.nullify(item.get("visit"));
    Map<String,Object> job=(Map<String,Object>)item.get("job");
    if(job!=null) result.job_id=Long.parseLong(job.get("id").toString());
    Map<String,Object> user=(Map<String,Object>)item.get("user");
    if(user!=null) result.user_id=Long.parseLong(user.get("id").toString());
  }
  
  public long addNote(long jobId,long userId,long accountId,String note) throws Exception {
    Map one_note=new HashMap();
    Map one_note_user=new HashMap();
    // The current time is formatted with the given pattern, to the second, and a literal Z is
    // appended.
    String time=SimpleDateConverters.newSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Long.valueOf(System.currentTimeMillis()))+"Z";
    one_note.put("time",time);
    one_note.put("description",note);
    one_note_user.put("id",userId);
    Map one_note_job=new HashMap();
    one_note_job.put("id",jobId);
    Map one_note_account=new HashMap();
    one_note_account.put("id",accountId);
    one_note.put("user",one_note_user);
    one_note.put("job",one_note_job);
    one_note.put("account",one_note_account);
    
    //  Add note Array
    List<Map> notes=new ArrayList<>();
    notes.add(one_note);
    //  Add to request
    Map params=new HashMap<>();
    params.put("notes",notes);
    // The first entry of the response's notes array supplies the new id; -1 means the array came
    // back empty.
    Map postedNote=super.post(getAddress(),params);
    List responseNotes=(List)postedNote.get("notes");
    if(responseNotes.size()>0) {
      Map responseNote=(Map)responseNotes.get(0);
      String ID=responseNote.get("id").toString();
      return Long.parseLong(ID);
    }
    return -1;
  }
  
  public void updateNote(long noteId,String note) throws Exception {
    Map one_note=new HashMap();
    //{ "id": 1234567, "description": "##### THIS IS MARKDOWN\nTEST", "time": "2017-05-02T23:46:27.6454241Z"}
    one_note.put("id",noteId);
    one_note.put("description",note);
    // time is reset to now on each update, in the same format as addNote.
    String time=SimpleDateConverters.newSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Long.valueOf(System.currentTimeMillis()))+"Z";
    one_note.put("time",time);
    
    //  Add note Array
    List<Map> notes=new ArrayList<>();
    notes.add(one_note);
    //  Add to request
    Map params=new HashMap<>();
    params.put("notes",notes);
    // The PATCH goes to the note's own address, the endpoint plus "/" plus noteId, and its
    // response is not read.
    super.patch(getAddress()+"/"+noteId,params);
  }
}
