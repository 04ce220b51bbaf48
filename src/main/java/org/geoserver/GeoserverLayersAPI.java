/*
 * Reads the layer list or one layer from the REST API as a JSON map, using the parent's address
 * for URLs and its get for requests.
 */
package org.geoserver;

import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.Map;

public class GeoserverLayersAPI {
	private final GeoserverAPI parent;
		
	protected GeoserverLayersAPI(GeoserverAPI p) {
		this.parent = p;
	}

	public void create(String layerName) {
		
	}
	public Map getAll() throws Exception {
		
		String url = parent.address.getLayers();
		InputStream in = parent.get(url);
		try {
			// The finally block closes the stream even when parsing throws.
			return SimpleJSONParser.parseObject(in, null);
		} finally {
			in.close();
		}
	}
	
	public Map getLayer(String name) throws Exception {
		
		String url = parent.address.getLayer(name);
		InputStream in = parent.get(url);
		try {
			return SimpleJSONParser.parseObject(in, null);
		} finally {
			in.close();
		}
	}
	
}
