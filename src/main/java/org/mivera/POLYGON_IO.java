/*
 * Writes and reads single-ring polygons as POLYGON((lng lat, ...)), holding the vertices as {lat,
 * lng} arrays. Its static addVertices hides the base class version and writes the brackets itself,
 * so toString adds only the keyword; MULTIPOLYGON_IO also uses it for each polygon. Parsing walks
 * every bracketed group with the line string cursor parser.
 */
package org.mivera;

import com.ixnovia.io.json.GeoJSONGeometryTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class POLYGON_IO extends SimpleFeaturesSQL_IO<List<double[]>>{

	public POLYGON_IO() { super(GeoJSONGeometryTypeEnum.Polygon); }

	@Override public String toString(List<double[]> latLngVertices) {
		StringBuilder result = new StringBuilder("POLYGON");
		addVertices(latLngVertices, result);
		return result.toString();
	}
	
	// Writes the ring in reverse vertex order, wrapped in double brackets.
	protected static void addVertices(List<double[]> latLngVertices, StringBuilder result) {
		result.append("((");
		double latLng[];
		// For vertices A, B, C the output is C, B, A. The separator goes before every vertex
		// except the first one written, and an empty list gives "(())".
		for (int i = latLngVertices.size() - 1; i >= 0; i--) {
			if (i < latLngVertices.size() - 1) result.append(", ");
			latLng = latLngVertices.get(i);
			result.append(latLng[1]);
			result.append(' ');
			result.append(latLng[0]);
		}
		result.append("))");
	}
	
	@Override
	public List<double[]> parseLatLng(String value) {
		List<double[]> result = new ArrayList<double[]>();
		
		int posOpenBracket = value.indexOf('(', 0);
		if (posOpenBracket == -1) { return result; }

		// The line string parser steps through the inner '(' to reach the ring's coordinates.
		LatLng_Cursor latLngCursor = LINESTRING_IO.parseLatLng(value, posOpenBracket + 1);
		while (latLngCursor.hasData()) {
			// addAll merges the vertices of every bracketed group into one flat list, so a second
			// ring would join the first.
			result.addAll(latLngCursor.latLngPoints);
			latLngCursor = LINESTRING_IO.parseLatLng(value, latLngCursor.pos + 1);
		}
		
		return result;
	}
	
}
