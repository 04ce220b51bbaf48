/*
 * Writes and reads line strings in the form LINESTRING(lng lat, lng lat), holding each vertex as a
 * {lat, lng} array. The static cursor parser reads one bracketed coordinate group from a given
 * position and records where that group's closing bracket is. The multi line string, polygon and
 * multipolygon parsers call it over and over, resuming just past that bracket, to walk through
 * successive groups.
 */
package org.mivera;

import com.ixnovia.io.json.GeoJSONGeometryTypeEnum;

import java.util.List;

public class LINESTRING_IO extends SimpleFeaturesSQL_IO<List<double[]>>{

	public LINESTRING_IO() { super(GeoJSONGeometryTypeEnum.LineString); }
	
	@Override 
	public String toString(List<double[]> latLngVertices) {
		StringBuilder result = new StringBuilder("LINESTRING(");
		addVertices(latLngVertices, result);
		result.append(')');
		return result.toString();
	}

	@Override public List<double[]> parseLatLng(String line) {
		return parseLatLng(line, 0).latLngPoints;
	}
	
	/**
	 * If no bracket pair follows startPos, pos stays at startPos and hasData() is false, which is
	 * how every calling loop knows to stop.
	 */
	protected static LatLng_Cursor parseLatLng(String line, int startPos) {
		LatLng_Cursor result = new LatLng_Cursor(startPos);
		int posOpenBracket = line.indexOf('(', startPos);
		if (posOpenBracket == -1) { return result; }
		// Nested opening brackets, as before a multipolygon's next polygon, lead to the innermost.
		while (posOpenBracket + 1 < line.length() && line.charAt(posOpenBracket + 1) == '(') { posOpenBracket++; }
		int posCloseBracket = line.indexOf(')', posOpenBracket + 1);
		if (posCloseBracket == -1) { return result; }
		
		// The position is set before the empty check, so an empty group "()" still counts as found
		// and callers move past it.
		result.pos = posCloseBracket;
		String lnglats = line.substring(posOpenBracket + 1, posCloseBracket).trim();
		if (lnglats.length() == 0) { return result; }
		
		int commaPos = lnglats.indexOf(',');
		// A group without a comma holds exactly one vertex.
		if (commaPos == -1) {
			result.add(toLatLng(lnglats));
			return result;
		}
		
		String lnglat;
		int itemStart = 0;
		while(commaPos > -1) {
			lnglat = lnglats.substring(itemStart, commaPos).trim();
			result.add(toLatLng(lnglat));
			itemStart = commaPos + 1;
			commaPos = lnglats.indexOf(',', itemStart);
		}
		
		// The text after the last comma is the final vertex. For "LINESTRING(1 2, 3 4)" from 0,
		// the brackets are at 10 and 19, which yields {2,1} and {4,3}.
		lnglat = lnglats.substring(itemStart).trim();
		result.add(toLatLng(lnglat));
		
		return result;
	}
	
}
