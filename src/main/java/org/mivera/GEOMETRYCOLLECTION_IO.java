/*
 * Binds the GeometryCollection GeoJSON type to the shared base class, so that getParser can match
 * text starting with its upper-case keyword and return this instance.
 */
package org.mivera;

import com.ixnovia.io.json.GeoJSONGeometryTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class GEOMETRYCOLLECTION_IO extends SimpleFeaturesSQL_IO<List>{

	public GEOMETRYCOLLECTION_IO() { super(GeoJSONGeometryTypeEnum.GeometryCollection); }

	@Override public String toString(List latlng) { return null; }
	@Override public List parseLatLng(String value) {
		List result = new ArrayList();
		return result;
	}
	
}
