/*
 * Writes and reads single points as POINT(lng lat), holding the point as a {lat, lng} array. The
 * text puts longitude first, so both directions swap the two values.
 */
package org.mivera;

import com.ixnovia.io.json.GeoJSONGeometryTypeEnum;

public class POINT_IO extends SimpleFeaturesSQL_IO<double[]>{

	public POINT_IO() { super(GeoJSONGeometryTypeEnum.Point); }
	
	@Override public String toString(double[] latlng) { return toString(latlng[0], latlng[1], false); }
	
	/**
	 * When addHeight is true, a third coordinate of 0 is appended. For lat 52.1 and lng 4.5 this
	 * gives "POINT(4.5 52.1 0)".
	 */
	public String toString(double lat, double lng, boolean addHeight) {
		StringBuilder result = new StringBuilder("POINT(");
		result.append(lng);
		result.append(' ');
		result.append(lat);
		if (addHeight) {
			result.append(' ');
			result.append('0');
		}
		result.append(')');
		return result.toString();
	}

	@Override
	public double[] parseLatLng(String value) {
		
		int pos1 = value.indexOf('(');
		int pos2 = value.indexOf(')', pos1);
		String lnglatStr = value.substring(pos1 + 1, pos2).trim();
		String ll[] = lnglatStr.split(" ");
		// Only the first two space-separated tokens are read, so a height is ignored: "POINT(4.5
		// 52.1 0)" gives {52.1, 4.5}.
		return new double[] {Double.parseDouble(ll[1].trim()), Double.parseDouble(ll[0].trim())};
		
	}
	
}
