/*
 * Writes and reads multipolygons, with each polygon held as one list of {lat, lng} vertices.
 * Writing hands each polygon to the polygon writer, which adds its double brackets and reverses
 * the vertex order. Parsing skips the outer bracket and then reads each following bracketed group
 * as one polygon.
 */
package org.mivera;

import com.ixnovia.io.json.GeoJSONGeometryTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class MULTIPOLYGON_IO extends SimpleFeaturesSQL_IO<List<List<double[]>>>{

	public MULTIPOLYGON_IO() { super(GeoJSONGeometryTypeEnum.MultiPolygon); }

	@Override public String toString(List<List<double[]>> latlng) {
		StringBuilder result = new StringBuilder("MULTIPOLYGON(");
		for (int i = 0; i < latlng.size(); i++) {
			if (i > 0) result.append(", ");
			POLYGON_IO.addVertices(latlng.get(i), result);
		}
		result.append(")");
		return result.toString();
	}

	@Override
	public List<List<double[]>> parseLatLng(String value) {
		List<List<double[]>> result = new ArrayList<List<double[]>>();
		int outsideBrackets = value.indexOf('(', 0);
		if (outsideBrackets == -1) return result;
		
		// Parsing starts just inside the first polygon's opening bracket. The line string parser
		// then steps through any further '(' to reach the coordinates.
		int firstPolygonStart = value.indexOf('(', outsideBrackets + 1);
		if (firstPolygonStart == -1) return result;
		
		LatLng_Cursor latLngCursor = LINESTRING_IO.parseLatLng(value, firstPolygonStart + 1);
		while (latLngCursor.hasData()) {
			result.add(latLngCursor.latLngPoints);
			// The next search begins after this polygon's closing bracket. The line string parser
			// then skips past the "((" that opens the next polygon.
			latLngCursor.pos++;
			latLngCursor = LINESTRING_IO.parseLatLng(value, latLngCursor.pos);
		}
		
		return result;
	}
	
}
