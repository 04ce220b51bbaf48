/*
 * A mutable x,y point that starts at the origin; each setter replaces one coordinate and keeps the
 * other.
 */
package org.w3c.svg;

import com.ixnovia.apputils.PointXYMath;

/**
 * An x,y position in user units, starting at (0,0).
 */
public class SVGPoint extends PointXYMath.SimplePointXY {

	public SVGPoint() {
		super(0, 0);
	}

	public void setX(double x) {
		set(x, getY());
	}

	public void setY(double y) {
		set(getX(), y);
	}
}
