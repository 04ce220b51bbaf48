/*
 * Holds the fields posted as a GeoServer feature type, with free-form metadata entries that the
 * workspaces API writes out as XML.
 */
package org.geoserver;

import java.util.HashMap;
import java.util.Map;

public class GeoserverFeatureType {

	public final String name;	// id
	public String title;
	public String srs;
	
	public GeoserverFeatureType(String n) {
		this.name = n;
	}
	
	public void setEPSG(int code) {
		// E.g. 4326 gives "EPSG:4326".
		this.srs = "EPSG:"+code;
	}

	public boolean enabled = true;
	
	public final Map<String, Object> metadata = new HashMap<>();
	
	public int maxFeatures;
	public int numDecimals;
	
	public GeoserverVirtualTable setAsVirtualTable() {
		GeoserverVirtualTable table = new GeoserverVirtualTable(name);
		metadata.put("JDBC_VIRTUAL_TABLE", table);
		return table;
	}
	
}
