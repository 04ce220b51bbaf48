/*
 * Holds the result of a feature query: a bounding box, a namespace URL and type name, and a list
 * of members. Each FeatureMember keeps a point and a map of named field values, which the setters
 * store as strings, numbers or booleans. Iterating a member yields those map entries, in the form
 * GeoJSONResponseWriter.printPoint accepts.
 */
package org.mivera.wfs;

import com.ixnovia.apputils.LatLngPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeatureCollection extends WFS_Response {

  public final BoundedBy boundedBy = new BoundedBy();

  public final ArrayList<FeatureMember> featureMembers = new ArrayList<>();

  public void setNS_TypeName(String[] value) {
    NS_TYPENAME = value;
  }

  public String NS_URL = null;
  public String[] NS_TYPENAME;

  public static class GMLPoint {

    public final LatLngPoint coordinates = new LatLngPoint();
  }

  public static class FeatureMember implements Iterable<Map.Entry<String, Object>> {

    public final GMLPoint point = new GMLPoint();

    @Override
    public Iterator<Map.Entry<String, Object>> iterator() {
      return fields.entrySet().iterator();
    }

    public FeatureMember(Object id) {
      this.ID = id;
    }

    /**
     * The ID gets the prefix "F-1__", so an ID of 42 yields "F-1__42".
     */
    public String getID() {
      return "F-1__" + ID;
    }

    public final Object ID;

    /**
     * Dates are stored as text in the shared format, fixed to GMT; the long overload passes
     * milliseconds to the same formatter.
     */
    public void setDate(String name, Date value) {
      fields.put(name, fmt.ISO_DATE_TIME.format(value));
    }

    public void setDate(String name, long value) {
      fields.put(name, fmt.ISO_DATE_TIME.format(value));
    }

    public void setDouble(String name, double value) {
      fields.put(name, value);
    }

    /**
     * The double is truncated toward zero before it is stored, so 3.9 becomes 3 and -3.9 becomes
     * -3.
     */
    public void setInt(String name, double value) {
      fields.put(name, (int) value);
    }

    /**
     * Any object is stored by its toString; null stays null, and the GeoJSON writer prints it as
     * null.
     */
    public void setString(String name, Object value) {
      fields.put(name, value != null ? value.toString() : null);
    }

    public void setBoolean(String name, boolean value) {
      fields.put(name, value);
    }

    private final HashMap<String, Object> fields = new HashMap<>();
  }
  /**
   * One formatter instance is shared by every member of every collection.
   */
  private static WFSFormats fmt = new WFSFormats();
}
