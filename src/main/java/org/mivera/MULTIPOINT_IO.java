/*
 * Converts multipoints between MULTIPOINT(...) text and a list of {lat, lng} arrays, writing each
 * point as "lng lat". Writing always uses the form without inner brackets.
 */
package org.mivera;

import com.ixnovia.io.json.GeoJSONGeometryTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class MULTIPOINT_IO extends SimpleFeaturesSQL_IO<List<double[]>>{

	public MULTIPOINT_IO() { super(GeoJSONGeometryTypeEnum.MultiPoint); }
	
	@Override 
	public String toString(List<double[]> latLngVertices) {		
		StringBuilder result = new StringBuilder("MULTIPOINT(");
		double latLng[];
		for (int i = 0; i < latLngVertices.size(); i++) {
			latLng = latLngVertices.get(i);
			if (i > 0) { result.append(", "); }
			result.append(latLng[1]);
			result.append(' ');
			result.append(latLng[0]);
		}
		result.append(')');
		return result.toString();
	}
	/**
	 * Reads both forms, MULTIPOINT(2 1, 4 3) and MULTIPOINT((2 1), (4 3)).
	 */
	@Override public List<double[]> parseLatLng(String value) {
		List<double[]> result = new ArrayList<double[]>();
		int posOpenBracket = value.indexOf('(');
		int posCloseBracket = value.lastIndexOf(')');
		if (posOpenBracket == -1 || posCloseBracket < posOpenBracket) { return result; }
		// The text between the first '(' and the last ')' has its inner brackets removed, so
		// "MULTIPOINT((2 1), (4 3))" becomes "2 1, 4 3".
		String lnglats = value.substring(posOpenBracket + 1, posCloseBracket).replace("(", "").replace(")", "").trim();
		// "MULTIPOINT()" yields an empty list.
		if (lnglats.length() == 0) { return result; }
		// Each comma-separated item becomes one point, so "2 1, 4 3" gives {1,2} and {3,4}.
		for (String lnglat : lnglats.split(",")) {
			result.add(toLatLng(lnglat.trim()));
		}
		return result;
	}
	
}
