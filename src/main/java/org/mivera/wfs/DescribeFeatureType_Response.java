/*
 * Describes the schema of one feature type: a namespace and name pair, a target namespace, a
 * description and a list of typed properties. Properties come from the static factories, which fix
 * the type and maximum length, and are appended with addProperty. targetTypeNoNS and
 * targetTypeWithNS build the type name from the pair given to setNameType.
 */
package org.mivera.wfs;

import java.util.ArrayList;

public class DescribeFeatureType_Response extends WFS_Response {

  public final Description description = new Description();
  public class Description extends WFS_Resource {
    public String MetadataURL;
  }

  /**
   * Properties is declared as Iterable but created as an ArrayList, so this cast holds; outside
   * code can only read the list through the field.
   */
  public void addProperty(Property property) {
    ((ArrayList<Property>) Properties).add(property);
  }

  public final Iterable<Property> Properties = new ArrayList<>();

  public static enum PropertyType {
    xs_int,
    xs_short,
    xs_string,
    xs_double,
    xs_dateTime,
    gml_PointPropertyType;
  }

  public static class Property extends WFS_Resource {

    private Property(String name, PropertyType type, int ml) {
      this.Name = name;
      this.type = type;
      this.maxLength = ml;
    }

    public Property(String name, PropertyType type) {
      this(name, type, 0);
    }

    public static Property createInt(String name) {
      return new Property(name, PropertyType.xs_int);
    }

    /**
     * Booleans are described as xs_short.
     */
    public static Property createBoolean(String name) {
      return new Property(name, PropertyType.xs_short);
    }

    public static Property createString(String name, int maxLength) {
      return new Property(name, PropertyType.xs_string, maxLength);
    }

    public static Property createDouble(String name) {
      return new Property(name, PropertyType.xs_double);
    }


    public static Property createDateTime(String name) {
      return new Property(name, PropertyType.xs_dateTime);
    }

    public static Property createPoint(String name) {
      return new Property(name, PropertyType.gml_PointPropertyType);
    }

    public final PropertyType type;
    public final int maxLength;
    public boolean queryable;

    /**
     * True only for properties made by createString with a positive maxLength; createString with 0
     * returns false.
     */
    public boolean isString() {
      return maxLength > 0;
    }
  }

  public String targetNamespace = null;

  /**
   * Needs setNameType first, or the array is null and this throws NullPointerException. For
   * {"ns","roads"} this gives "roadsType", and targetTypeWithNS gives "ns:roadsType".
   */
  public String targetTypeNoNS() {
    return ns_name[1] + "Type";
  }

  public String targetTypeWithNS() {
    return ns_name[0] + ":" + targetTypeNoNS();
  }

  public String getName() {
    return ns_name[1];
  }

  /**
   * The array is kept as passed: index 0 is the namespace and index 1 the name, the same layout
   * TypeNames.getItem returns.
   */
  public void setNameType(String[] value) {
    ns_name = value;
  }

  private String[] ns_name;
}
