/*
 * Base for a served data source: it fixes the encoding and default spatial reference and holds the
 * namespace id and the supplier of feature datasets. Subclasses supply the service URL.
 */
package org.mivera.wfs;

public abstract class ServiceData extends WFS_Resource {

  protected ServiceData(String nsid, WFSDataSupplier supp) {
    this.wfs_namespaceid = nsid;
    this.supplier=supp;
  }

  public final String encoding = "UTF-8";
  public final String DefaultSRS = "EPSG:4326";
  public String version = "1.0.0";
  public abstract String wfsurl();
  public boolean addLatLngToFeatureCooordinate=false;

  public final String wfs_namespaceid;
  public final WFSDataSupplier supplier;
}
