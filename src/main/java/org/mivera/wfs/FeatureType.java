/*
 * Describes one advertised feature type: name, title, abstract, keyword, default spatial reference
 * and bounding box.
 */
package org.mivera.wfs;

public class FeatureType extends WFS_Resource {

  public String Keyword;
  public String DefaultSRS;
  
  public final BoundedBy boundingBox = new BoundedBy();
}
