/*
 * Reads workspaces and feature types as JSON maps, and creates feature types by posting XML.
 * createLayer turns a GeoserverFeatureType into a featureType document with toXML. For a virtual
 * table held in metadata, toXML calls appendVirtualTable and appendVirtualTableGeometry. Every
 * element passes through appendXML. Requests go through the parent's address and its get or post.
 */
package org.geoserver;

import com.ixnovia.io.XMLWriter;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.Map;

public class GeoserverWorkspacesAPI {
	private final GeoserverAPI parent;
		
	protected GeoserverWorkspacesAPI(GeoserverAPI p) {
		this.parent = p;
	}

	public Map getAll() throws Exception {
		String url = parent.address.getWorkspaces();
		InputStream in = parent.get(url);
		try {
			// The finally block closes the stream even when parsing throws.
			return SimpleJSONParser.parseObject(in, null);
		} finally {
			in.close();
		}
	}
	
	public Map getFeatureType(String workspace, String datastore, String layername) throws Exception {
		
		String url = parent.address.getWorkspaceFeatureType(workspace, datastore, layername);
		InputStream in = parent.get(url);
		try {
			return SimpleJSONParser.parseObject(in, null);
		} finally {
			in.close();
		}
	}
	
	public void createLayer(String workspace, String datastore, GeoserverFeatureType layer) throws Exception {
		// For workspace "topp" and datastore "db" this gives rest +
		// "/workspaces/topp/datastores/db/featuretypes".
		String url = parent.address.getWorkspaceFeatureTypesForPost(workspace, datastore);
		this.parent.post(url, toXML(layer));
	}
	
	private String toXML(GeoserverFeatureType layer) {
		StringBuilder result = new StringBuilder("<featureType>");
		// The name is always written; title and srs are left out when null rather than written as
		// empty elements.
		appendXML(result, "name", layer.name);
		if (layer.title != null) appendXML(result, "title", layer.title);
		if (layer.srs != null) appendXML(result, "srs", layer.srs);
		
		result.append("<metadata>");
			// <entry key="cachingEnabled">false</entry>
			// <entry key="JDBC_VIRTUAL_TABLE">
		for (Map.Entry<String, Object> e: layer.metadata.entrySet()) {
			result.append("<entry key=\"" + XMLWriter.escape(e.getKey())  + "\">");
			if (e.getValue() != null) {
				// A virtual table becomes a nested virtualTable element; any other value is
				// written as its escaped toString.
				if (e.getValue() instanceof GeoserverVirtualTable) appendVirtualTable(result, (GeoserverVirtualTable)e.getValue());
				else result.append(XMLWriter.escape(e.getValue().toString()));
			}
			result.append("</entry>");
		}

			//   <virtualTable>
			// 		<name>virtual</name>
			// 		<sql>SELECT * FROM threeparty3 WHERE id = %phrase%</sql>
			// 		<escapeSql>false</escapeSql>
			// 		<keyColumn>id</keyColumn>
			// 		<geometry>
			// 			<name>location</name>
			// 			<type>Point</type>
			// 			<srid>7844</srid>
			// 		</geometry>
			// 	</virtualTable>

		result.append("</metadata>");
		// Always written, so an unset count is sent as 0.
		appendXML(result, "maxFeatures", layer.maxFeatures);
		appendXML(result, "numDecimals", layer.numDecimals);

		result.append("</featureType>");
		return result.toString();
	}

	private void appendVirtualTable(StringBuilder result, GeoserverVirtualTable table) {
		result.append("<virtualTable>");
		appendXML(result, "name", table.name);
		appendXML(result, "sql", table.sql);
		// Boolean and int fields are boxed and written through toString, e.g. false gives
		// <escapeSql>false</escapeSql> and srid 4326 gives <srid>4326</srid>.
		appendXML(result, "escapeSql", table.escapeSql);
		appendXML(result, "keyColumn", table.keyColumn);
		appendVirtualTableGeometry(result, table.geometry);
		result.append("</virtualTable>");
	}

	private void appendVirtualTableGeometry(StringBuilder result, GeoserverVirtualTable.GeoserverVirtualTableGeometry geometry) {
		result.append("<geometry>");
		appendXML(result, "name", geometry.name);
		appendXML(result, "type", geometry.type);
		appendXML(result, "srid", geometry.srid);
		result.append("</geometry>");
	}

	/**
	 * A null value gives an empty element, e.g. <keyColumn></keyColumn>. Values are escaped for
	 * XML, so SQL such as "a < 5" stays text.
	 */
	private void appendXML(StringBuilder result, String name, Object value) {
		// Element names are not escaped; every caller passes a fixed literal.
		result.append("<" + name + ">");
		if (value != null) result.append(XMLWriter.escape(value.toString()));
		result.append("</" + name + ">");
	}

}
