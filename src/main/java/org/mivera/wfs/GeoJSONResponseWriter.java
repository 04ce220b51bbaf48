/*
 * Streams a GeoJSON FeatureCollection to a PrintWriter one point feature at a time, optionally
 * wrapped in a JSONP callback. The constructor writes the opening brace and the start of the
 * features array. Each printPoint call appends one feature, and close writes the closing brackets,
 * so the calls must come in that order. A per-writer count decides where commas go and enforces
 * the optional maximum number of features.
 */
package org.mivera.wfs;

import java.io.Closeable;
import java.io.PrintWriter;
import java.util.Map;

public class GeoJSONResponseWriter implements Closeable {

  private final PrintWriter out;
  
  /**
   * When false, points whose latitude and longitude are both exactly 0.0 are skipped and not
   * counted.
   */
  public boolean printPointsWithNoCoordinate = true;

  public GeoJSONResponseWriter(PrintWriter writer, int maxNumber, String callBackFunction) {
    this.MAX_NUMBER=maxNumber;
    this.out=writer;
    // The name is checked before anything is written, so an invalid name throws and leaves the
    // writer's output untouched; null means no wrapping.
    this.jsonpCallBack=checkCallBackName(callBackFunction);
    if(this.jsonpCallBack!=null) {
      writer.print(this.jsonpCallBack + "(");
    }
    
    writer.print('{');
    writer.print(printKey("type", "FeatureCollection"));
    writer.println(",  \"features\": [");
  }

  /**
   * Closes the array and the object, adding ");" for JSONP. It flushes the underlying writer but
   * does not close it.
   */
  @Override
  public void close() {
    if(jsonpCallBack!=null)
      out.println("]});");
    else
    out.println("]}");
    out.flush();
  }

  public boolean printPoint(String ID, double[] latLng, Map<String, Object> properties) {
    return printPoint(ID, latLng, properties.entrySet());
  }
  
  /**
   * Returns whether the caller should keep sending points: with maxNumber 3, the third printed
   * point returns false. A skipped zero point returns true and is not counted.
   */
  public boolean printPoint(String ID, double[] latLng, Iterable<Map.Entry<String, Object>> properties) {
    if(!printPointsWithNoCoordinate 
            && latLng[0]==0.0
            && latLng[1]==0.0)
      return true; //not sending back this point
      
    StringBuilder result = new StringBuilder();

    // A comma goes before every feature except the first, so the array stays valid without knowing
    // the total in advance.
    if (countResponses > 0) {
      result.append(',');
    }
    toPoint(ID, latLng, properties, result);
    out.println(result.toString());
    out.flush();
    countResponses++;
    // A maximum of zero or less means no limit.
    if (MAX_NUMBER>0) {
      return countResponses < MAX_NUMBER;
    }
    return true;
  }

  private void toPoint(String ID, double[] latLng, Iterable<Map.Entry<String, Object>> properties, StringBuilder result) {
    result.append('{');

    result.append("\"geometry\": {");
    result.append(" \"type\":\"Point\",");
    result.append(" \"coordinates\":[");
    // GeoJSON puts longitude first, so latLng[1] is written before latLng[0]; latLng must hold at
    // least two values.
    result.append(latLng[1]);
    result.append(", ");
    result.append(latLng[0]);
    result.append(']');
    result.append('}');

    result.append(',');
    toKey("type", "Feature", result);
    result.append(',');
    toKey("id", ID, result);
    result.append(',');
    int i = 0;
    result.append("  \"properties\": {");
    for (Map.Entry<String, Object> p : properties) {
      if (i > 0) {
        result.append(',');
      }
      toKey(p.getKey(), p.getValue(), result);
      i++;
    }
    result.append('}');
    result.append('}');
  }

  /**
   * Allows letters, digits, underscores, dollar signs and dots, so "cb.handle_1" passes while
   * "alert(1)" throws IllegalArgumentException.
   */
  private static String checkCallBackName(String name) {
    if (name == null) {
      return null;
    }
    for (int i = 0; i < name.length(); i++) {
      final char c = name.charAt(i);
      if (c != '.' && (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c))) {
        throw new IllegalArgumentException("Invalid callback function name");
      }
    }
    return name;
  }

  private String printKey(String name, Object value) {
    StringBuilder result = new StringBuilder();
    toKey(name, value, result);
    return result.toString();
  }

  /**
   * Writes one "name": value pair. Names are not escaped, numbers are written bare and null as
   * null. Anything else, including a Boolean, becomes an escaped string, so true is written as
   * "true".
   */
  private void toKey(String name, Object value, StringBuilder result) {
    result.append('"');
    result.append(name);
    result.append("\": ");
    if (value == null) {
      result.append("null");
    } else if (value instanceof Number) {
      result.append(value);
    } else {
      result.append('"');
      fixJSONValue(value.toString(), result);
      result.append('"');
    }
  }

  private void fixJSONValue(CharSequence value, StringBuilder result) {
    for (int i = 0; i < value.length(); i++) {
      final char c = value.charAt(i);
      if (c >= 0x20 && c < 0x80) {
        if (c == '\"' || c == '/' || c == '\\') {
          result.append('\\');
          result.append(c);
        } else {
          result.append(c);
        }
      } else {
        // control and non-ASCII characters are written as unicode escapes
        result.append(String.format("\\u%04x", (int) c));
      }
    }
  }

  private int countResponses = 0;
  private final int MAX_NUMBER;
  private String jsonpCallBack;
}
