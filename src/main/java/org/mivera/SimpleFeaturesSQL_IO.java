/*
 * Base for the per-type readers and writers that convert Simple Features text to and from
 * coordinates held as {lat, lng} arrays. Each subclass fixes its GeoJSON type in the constructor,
 * and the upper-case keyword that getParser matches is derived from that type. Shared helpers turn
 * one "lng lat" token into an array and write vertices back longitude first. The cursor class
 * carries the parsed points and the scan position between repeated parser calls.
 */
package org.mivera;

import com.ixnovia.io.json.GeoJSONGeometryTypeEnum;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleFeaturesSQL_IO<V>{
	
	private final String name;
	public final GeoJSONGeometryTypeEnum type;
	
	SimpleFeaturesSQL_IO(GeoJSONGeometryTypeEnum t) {
		type = t;
		// For example, MultiLineString gives the keyword "MULTILINESTRING".
		name = type.name().toUpperCase();
	}
	
	public String getName() { return name; }
	
	public int numberOfDimensions() { return type.numberOfDimensions(); }
	
	public abstract String toString(V latlng);

	public abstract V parseLatLng(String value);
	
	/**
	 * Holds the points of one bracketed group. The line string parser moves pos to that group's
	 * closing bracket, and callers resume at pos + 1.
	 */
	final static class LatLng_Cursor {
		final List<double []> latLngPoints = new ArrayList<double []>();
		protected int pos;
		public final int startPos;
		protected LatLng_Cursor(int startPos) {
			this.startPos = startPos;
			this.pos = startPos;
		}
		// pos only moves past startPos once a bracketed group has been found
		public boolean hasData() { return pos > startPos; }
		protected void add(double [] latlng) { latLngPoints.add(latlng); }
	}

	/**
	 * Splits on a single space and swaps the order, so "4.5 52.1" becomes {52.1, 4.5}. Any further
	 * tokens, such as a height, are ignored.
	 */
	protected static double[] toLatLng(String lnglat) {
		String ll[] = lnglat.split(" ");
		return new double[] {Double.parseDouble(ll[1].trim()), Double.parseDouble(ll[0].trim())};
	}
	
	/**
	 * Writes the vertices comma-separated without brackets, longitude first. An empty iterable
	 * appends nothing.
	 */
	protected static void addVertices(Iterable<double[]> latLngVertices, StringBuilder result) {
		int i = 0;
		for (double latlng[] : latLngVertices) {
			if (i > 0) { result.append(", "); }
			i++;
			result.append(latlng[1]);
			result.append(' ');
			result.append(latlng[0]);
		}
	}

}
