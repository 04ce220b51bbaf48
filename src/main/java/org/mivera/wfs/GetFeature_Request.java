/*
 * Holds the parsed parameters of a get-feature request as RequestType fills them. count stays 0
 * when neither COUNT nor MAXFEATURES is given, and the output format defaults to GML2.
 */
package org.mivera.wfs;

import java.util.ArrayList;
import java.util.List;

public class GetFeature_Request extends WFSRequest {

  public final TypeNames TYPENAME = new TypeNames();
  public String featureid;
  public List<String> propertyName = new ArrayList<>();

  public final BoundedBy bbox = new BoundedBy();
  public String srsName;
  public int count;
  
  public WFSOutputFormat outputFormat=WFSOutputFormat.GML2;
  
  enum WFSOutputFormat {
    GML2, JSON, JSONP
  }

}
