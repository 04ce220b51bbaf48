/*
 * Holds one shared static instance of each geometry reader and writer, and picks one for a line of
 * text by its leading keyword.
 */
package org.mivera;

public class SimpleFeaturesSQL {
	
	public static POINT_IO POINT = new POINT_IO();
	public static MULTIPOINT_IO MULTIPOINT = new MULTIPOINT_IO();
	public static LINESTRING_IO LINESTRING = new LINESTRING_IO();
	public static MULTILINESTRING_IO MULTILINESTRING = new MULTILINESTRING_IO();
	public static POLYGON_IO POLYGON = new POLYGON_IO();
	public static MULTIPOLYGON_IO MULTIPOLYGON = new MULTIPOLYGON_IO();
	public static GEOMETRYCOLLECTION_IO GEOMETRCOLLECTION = new GEOMETRYCOLLECTION_IO();

	/**
	 * Matching is by case-sensitive prefix on each type's upper-case name. So "point(1 2)", text
	 * with leading spaces, an unknown keyword or null all return null.
	 */
	public static SimpleFeaturesSQL_IO<?> getParser(String line) {
		if (line == null) { return null; }
		if (line.startsWith(POINT.getName())) { return POINT; }
		if (line.startsWith(MULTIPOINT.getName())) { return MULTIPOINT; }
		if (line.startsWith(LINESTRING.getName())) { return LINESTRING; }
		if (line.startsWith(MULTILINESTRING.getName())) { return MULTILINESTRING; }
		if (line.startsWith(POLYGON.getName())) { return POLYGON; }
		if (line.startsWith(MULTIPOLYGON.getName())) { return MULTIPOLYGON; }
		if (line.startsWith(GEOMETRCOLLECTION.getName())) { return GEOMETRCOLLECTION; }
		
		return null;
	}
	
}
