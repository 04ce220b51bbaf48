/*
 * create writes the XML-RPC envelope directly into a StringBuilder, and appendValue handles each
 * member value, recursing into lists. Member order follows the map's iteration order.
 */
package org.mozilla.bugzilla;

import java.util.List;
import java.util.Map;

import com.ixnovia.io.XMLWriter;

/**
 * Builds an XML-RPC methodCall whose one parameter is a struct of the given members.
 * Strings are escaped, Integers go as int, Lists as arrays, and null members are left out.
 */
public class RPCEncoder {
  public String create(String method, Map<String, Object> params) {
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    sb.append("<methodCall><methodName>").append(XMLWriter.escape(method)).append("</methodName>");
    sb.append("<params><param><value><struct>");
    for (Map.Entry<String, Object> e : params.entrySet()) {
      if (e.getValue() != null) {
        sb.append("<member><name>").append(XMLWriter.escape(e.getKey())).append("</name>");
        appendValue(sb, e.getValue());
        sb.append("</member>");
      }
    }
    sb.append("</struct></value></param></params></methodCall>");
    return sb.toString();
  }

  private void appendValue(StringBuilder sb, Object value) {
    sb.append("<value>");
    // Only Integer becomes int; Long, Boolean and other objects go as string text from toString.
    if (value instanceof Integer) {
      sb.append("<int>").append(value).append("</int>");
    } else if (value instanceof List) {
      sb.append("<array><data>");
      for (Object item : (List<?>) value) {
        // List items are not filtered the way members are, so a null item throws
        // NullPointerException at toString.
        appendValue(sb, item);
      }
      sb.append("</data></array>");
    } else {
      sb.append("<string>").append(XMLWriter.escape(value.toString())).append("</string>");
    }
    sb.append("</value>");
  }
}
