/*
 * Holds a polyline's stroke, fill and marker settings along with its ordered vertices. Every
 * addPoint overload ends in the double version, which appends a new SVGPoint, and the array forms
 * read only indices 0 and 1.
 */
package org.w3c.svg;

import java.util.ArrayList;
import java.util.List;

public class SVGPolyline extends SVGObject {
	
	public String stroke;
	public Double stroke_width;
	public String stroke_linecap;
	public String stroke_linejoin;

	public String fill;
	public Double fill_opacity;
	
	/** Marker definition as URL #<id> */
	public String marker_start;
	public String marker_mid;
	public String marker_end;
	
	public final List<SVGPoint> points = new ArrayList<SVGPoint>();
	
	
	public void addPoint( double[] X_Y ) {
		addPoint(X_Y[0], X_Y[1]);
	}
	public void addPoint( int[] X_Y ) {
		addPoint(X_Y[0], X_Y[1]);
	}
	public void addPoint( double X, double Y ) {
		SVGPoint pt = new SVGPoint();
		pt.set(X, Y);
		points.add(pt);
	}
	
	
}
