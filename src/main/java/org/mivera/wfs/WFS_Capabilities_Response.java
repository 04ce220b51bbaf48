/*
 * Models a capabilities document as nested holders: service identification and provider details,
 * the list of operations, advertised feature types, filter capabilities and output formats. The
 * inner classes are non-static, so each instance is tied to the response that created it. The
 * final fields are created up front, so callers can fill the lists and nested objects without null
 * checks.
 */
package org.mivera.wfs;

import java.util.ArrayList;
import java.util.List;

public class WFS_Capabilities_Response extends WFS_Response {

  public final ServiceIdentification serviceIdentification = new ServiceIdentification();

  /**
   * The nested serviceType starts with text "OGC WFS" in code space "OGC" until a caller changes
   * it.
   */
  public class ServiceIdentification extends WFS_Resource {
    public String Fees;
    public String AccessConstraints;
    public String OnlineResource;
    public final ArrayList<String> Keywords=new ArrayList<>();
    public final ServiceType serviceType = new ServiceType();
  }

  public class ServiceType {
    public String text = "OGC WFS";
    public String codeSpace = "OGC";
  }

  public final ServiceProvider serviceProvider = new ServiceProvider();

  public class ServiceProvider extends WFS_Resource {
    /**
     * Unlike the Keywords list in ServiceIdentification, this list is not final and can be
     * replaced.
     */
    public ArrayList<String> Keywords=new ArrayList<>();
    public String OnlineResource;
    public String Fees;
    public String AccessConstraints;
  }

  public final List<String> Operations = new ArrayList<>();

  public final List<FeatureType> FeatureTypeList = new ArrayList<>();

  public final Filter_Capabilities filterCapabilities = new Filter_Capabilities();

  public final ArrayList<Format> OutputFormats = new ArrayList<>();

  /**
   * Every operator field is a plain string and stays null until a caller sets it.
   */
  public class Filter_Capabilities {
    public String Logical_Operators;
    public final Spatial_Operators spatial_Operators = new Spatial_Operators();

    public final Comparison_Operators comparison_Operators = new Comparison_Operators();
  }

  public class Spatial_Operators {

    public String BBOX;
    public String Equals;
    public String Disjoint;
    public String Intersect;
    public String Touches;
    public String Crosses;
    public String Within;
    public String Contains;
    public String Overlaps;
  }

  public class Comparison_Operators {

    public String Simple_Comparisons;
    public String Like;
    public String Between;
    public String NullCheck;
  }
}
