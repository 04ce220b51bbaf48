/*
 * Turns a map of request parameters, keyed by name with arrays of values, into a typed request
 * object. Each constant parses its own parameters in doCreateRequest. createRequest then applies
 * the common SERVICE, VERSION, DEBUG and FORMATOPTIONS values to the object that doCreateRequest
 * returned. Keys are compared upper-cased, and only the first value of each array is read.
 */
package org.mivera.wfs;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

public enum RequestType {

  GetCapabilities {
    @Override
    public WFSRequest doCreateRequest(Map<String, String[]> params) {
      // Ignores every parameter and returns a plain WFSRequest.
      return new WFSRequest();
    }
  },

  DescribeFeatureType {
    @Override
    public WFSRequest doCreateRequest(Map<String, String[]> params) {
      DescribeFeatureType_Request result = new DescribeFeatureType_Request();
      for (Map.Entry<String, String[]> o : params.entrySet()) {
        // Only TYPENAME is read here; the common keys are handled later in createRequest.
        String key = o.getKey().toUpperCase();
        if (key.equals("TYPENAME")) {
          result.TYPENAME.addAll(splitCSV(o.getValue()[0]));
        }
      }
      return result;
    }
  },
  
  GetFeature {
    @Override
    public WFSRequest doCreateRequest(Map<String, String[]> params) {
      GetFeature_Request result = new GetFeature_Request();
      for (Map.Entry<String, String[]> o : params.entrySet()) {
        String key = o.getKey().toUpperCase();
        if (key.equals("TYPENAME")) {
          result.TYPENAME.addAll(splitCSV(o.getValue()[0]));
        } else if (key.equals("PROPERTYNAME")) {
          result.propertyName.addAll(splitCSV(o.getValue()[0]));
        } else if (key.equals("FEATUREID")) {
          result.featureid = o.getValue()[0];
        } else if (key.equals("SRSNAME")) {
          result.srsName = o.getValue()[0];
        } else if (key.equals("COUNT") ||
                key.equals("MAXFEATURES")) {
          // A non-numeric value throws NumberFormatException. If both COUNT and MAXFEATURES
          // appear, whichever the map yields last wins.
          result.count = Integer.parseInt(o.getValue()[0]);
        } else if (key.equals("BBOX")) {
          // Needs four comma-separated numbers, minx,miny,maxx,maxy: the minimum corner is the
          // bottom left. Fewer values throw IndexOutOfBoundsException.
          ArrayList<String> data = splitCSV(o.getValue()[0]);
          result.bbox.coordinates_BottomLeft.longitude = Double.parseDouble(data.get(0));
          result.bbox.coordinates_BottomLeft.latitude = Double.parseDouble(data.get(1));
          result.bbox.coordinates_TopRight.longitude = Double.parseDouble(data.get(2));
          result.bbox.coordinates_TopRight.latitude = Double.parseDouble(data.get(3));
        } else if(key.equals("OUTPUTFORMAT")) {
          // Accepts GML2, JSON or JSONP in any case; any other name throws
          // IllegalArgumentException from valueOf.
          result.outputFormat = GetFeature_Request.WFSOutputFormat.valueOf(o.getValue()[0].toUpperCase());
        }
      }
      return result;
    }
  },

  ListStoredQueries {
    @Override
    public WFSRequest doCreateRequest(Map<String, String[]> params) {
      return new ListStoredQueries_Request();
    }
  };

  public abstract WFSRequest doCreateRequest(Map<String, String[]> params);

  /**
   * Keeps empty pieces between commas, but String.split drops trailing empty ones, so "a,,b,"
   * gives [a, "", b]; spaces are not trimmed.
   */
  private static ArrayList<String> splitCSV(String value) {
    ArrayList<String> result = new ArrayList<>();
    String[] values = value.split(",");
    for (String v : values) {
      result.add(v);
    }
    return result;
  }

  public WFSRequest createRequest(ServiceData data, Map<String, String[]> params) {
    // The common parameters are applied after doCreateRequest, so they land on the subclass
    // object; an unknown SERVICE value throws IllegalArgumentException.
    WFSRequest result = doCreateRequest(params);
    for (Map.Entry<String, String[]> o : params.entrySet()) {
      if (o.getKey().toUpperCase().equals("SERVICE")) {
        result.SERVICE = WFSRequest.ServiceType.valueOf(o.getValue()[0].toUpperCase());
      } else if (o.getKey().toUpperCase().equals("VERSION")) {
        result.VERSION = o.getValue()[0];
      } else if (o.getKey().toUpperCase().equals("DEBUG")) {
        // Any value other than a case-insensitive "true" sets debug to false.
        result.debug = Boolean.parseBoolean(o.getValue()[0]);
      } else if (o.getKey().toUpperCase().equals("FORMATOPTIONS")) {
        assignFormatOptions(o.getValue()[0], result.formatOptions);
      } 
    }
    return result;
  }
  /**
   * Splits on semicolons and splits each piece at its first colon, so "a:1;b:x:y;c" stores a=1 and
   * b=x:y and drops c. A later duplicate key overwrites an earlier one.
   */
  private void  assignFormatOptions(String format_options, Map<String,String> result) {
    StringTokenizer st=new StringTokenizer(format_options, ";");
    while (st.hasMoreTokens()) {
      String format_option=st.nextToken();
      int pos=format_option.indexOf(':');
      if(pos>-1) {
        result.put(format_option.substring(0, pos), format_option.substring(pos+1));
      }
    }
  }
  
}
