/*
 * Reads job statuses from the statuses endpoint. getPage pages through getAll, getStatus selects
 * one status by id, and toItem applies setDeleted and then copies label, type and default onto a
 * RalnoVoJobStatus.
 */
package com.ralnovo.api;

import com.ralnovo.RalnoVoJobStatus;
import com.ralnovo.RalnoVoJobStatusList;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class RalnoVoAPI_status extends RalnoVoAPI_BASE<RalnoVoJobStatus> {

  public RalnoVoAPI_status(RalnoVoAPI api) {
    super(api,"statuses");
  }

  @Override
  public RalnoVoJobStatusList getPage(int pageID) throws Exception {
    return getPage(pageID,DEFAULT_PAGE);        // call specific getPage(x,y)
  }

  @Override
  public RalnoVoJobStatusList getPage(int pageID,int count) throws Exception {
    String address=getAddress();
    Map resultMap=getAll(address,pageID,count);
    RalnoVoJobStatusList result=parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
    return result;
  }
  
  public RalnoVoJobStatus getStatus(long itemID) throws Exception {
    // Page and count are passed as 0; the first match is returned, or null when there is none.
    Map<String,String> params=newParams("id = "+itemID,0,0);
    List<RalnoVoJobStatus> result=select(params);
    return result.size()>0?result.get(0):null;
  }

  @Override
  public RalnoVoJobStatusList select(Map<String,String> params) throws Exception {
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
    return parseRalnoVoResponse(newStandardRalnoVoResponse(resultMap));
  }

  @Override
  protected RalnoVoJobStatusList parseRalnoVoResponse(StandardRalnoVoResponse response) {
    RalnoVoJobStatusList result=new RalnoVoJobStatusList();
    for(Object o:response.items) result.add(toItem((Map)o));
    return result;
  }

  @Override
  public RalnoVoJobStatus toItem(Map item) {
    RalnoVoJobStatus result=new RalnoVoJobStatus();
    setDeleted(item,result,api.parseDate);
    // Values are cast directly, with no conversion: label must be a String, type a Long and
    // default a Boolean, or ClassCastException is thrown; a missing key gives null.
    result.label=(String)item.get("label");
    result.type=(Long)item.get("type");
    result._default=(Boolean)item.get("default");
    return result;
  }
}
