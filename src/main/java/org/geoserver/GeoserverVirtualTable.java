/*
 * Holds a SQL-backed virtual table and its geometry column, which the workspaces API writes as
 * nested XML inside feature type metadata.
 */
package org.geoserver;

public class GeoserverVirtualTable {

  public final String name;
	public String sql;

	public GeoserverVirtualTable(String n) {
		this.name = n;
	}

  public boolean escapeSql = false;
  public String keyColumn;
  public final GeoserverVirtualTableGeometry geometry = new GeoserverVirtualTableGeometry();

  public static class GeoserverVirtualTableGeometry {
    public String name;
    public String type;
    public int srid;
  }
}
