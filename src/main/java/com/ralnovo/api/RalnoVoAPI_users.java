/*
 * Reads users from the users endpoint and maps each one onto a RalnoVoContact. Paging goes through
 * getAll, while select runs any query the caller builds and converts the items through toItem.
 */
package com.ralnovo.api;

import com.ralnovo.RalnoVoContact;
import com.ralnovo.RalnoVoContactList;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.Map;

/**
 * Users from the "users" endpoint, mapped onto RalnoVoContact.
 */
public class RalnoVoAPI_users extends RalnoVoAPI_BASE<RalnoVoContact> {

  public RalnoVoAPI_users(RalnoVoAPI api) {
    super(api,"users");
  }

  @Override
  public RalnoVoContactList getPage(int pageID) throws Exception {
    return getPage(pageID,DEFAULT_PAGE);        // call specific getPage(x,y)
  }

  @Override
  public RalnoVoContactList getPage(int pageID,int count) throws Exception {
    String address=getAddress();
    Map resultMap=getAll(address,pageID,count);
    RalnoVoContactList result=parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
    return result;
  }

  @Override
  public RalnoVoContactList select(Map<String,String> params) throws Exception {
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
    RalnoVoContactList result=parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
    return result;
  }

  @Override
  protected RalnoVoContactList parseRalnoVoResponse(StandardRalnoVoResponse response) {
    RalnoVoContactList result=new RalnoVoContactList();
    for(Object o:response.items) result.add(toItem((Map)o));
    return result;
  }

  @Override
  public RalnoVoContact toItem(Map item) {
    RalnoVoContact result=new RalnoVoContact();
    setDeleted(item,result,api.parseDate);
    // JSON keys are renamed onto the contact's fields, for example companyName to Company; each
    // value is cast straight to String, so a missing key gives null and a non-string value throws
    // ClassCastException.
    result.First_Name=(String)item.get("firstName");
    result.Last_Name=(String)item.get("lastName");
    result.Email=(String)item.get("email");
    result.Company=(String)item.get("companyName");
    result.Mobile=(String)item.get("mobile");
    return result;
  }
}
