/*
 * Base parameters shared by every request type, with defaults of version 1.0.0 and the WFS
 * service; RequestType.createRequest overwrites them and fills formatOptions.
 */
package org.mivera.wfs;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

public class WFSRequest {
  public String VERSION="1.0.0";
  public ServiceType SERVICE=ServiceType.WFS;
  public String REQUEST;
  public String NAMESPACE;
  public boolean debug=false; 
  
  public final Map<String,String> formatOptions=new HashMap<>(); 
  
  public Principal user;
  
  public enum ServiceType {
    WFS, JSON, JSONP
  }
}
