/*
 * Writes and reads multi line strings as MULTILINESTRING((lng lat, ...), (lng lat, ...)), with
 * each line a list of {lat, lng} vertices. Parsing steps past the outer bracket and then calls the
 * line string cursor parser repeatedly, resuming one character after each group's closing bracket.
 */
package org.mivera;

import com.ixnovia.io.json.GeoJSONGeometryTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class MULTILINESTRING_IO extends SimpleFeaturesSQL_IO<List<List<double[]>>>{

	public MULTILINESTRING_IO() { super(GeoJSONGeometryTypeEnum.MultiLineString); }

	
	@Override public String toString(List<List<double[]>> latLngVertices) {
		
		StringBuilder result = new StringBuilder("MULTILINESTRING(");
		
		for (int i = 0; i < latLngVertices.size(); i++) {
			if (i > 0) result.append(", ");
			result.append('(');
			addVertices(latLngVertices.get(i), result);
			result.append(')');
		}

		result.append(")");
		return result.toString();
	}
	
	/**
	 * Each line becomes its own list, in text order.
	 */
	@Override public List<List<double[]>> parseLatLng(String value) {
		List<List<double[]>> result = new ArrayList<List<double[]>>();
		int posOpenBracket = value.indexOf('(');
		if (posOpenBracket == -1) { return result; }
		// Starting after the outer bracket makes the first line's own '(' the one found.
		LatLng_Cursor latLngCursor = LINESTRING_IO.parseLatLng(value, posOpenBracket + 1);
		while (latLngCursor.hasData()) {
			result.add(latLngCursor.latLngPoints);
			// After the last line no '(' remains, so the returned cursor has no data and the loop
			// ends.
			latLngCursor = LINESTRING_IO.parseLatLng(value, latLngCursor.pos + 1);
		}
		return result;
	}

}
