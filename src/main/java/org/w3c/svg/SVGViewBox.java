/*
 * A viewBox as its minimum corner plus a width and height, all starting at 0.
 */
package org.w3c.svg;

/**
 * The viewBox attribute: the user-space rectangle that the viewport shows.
 */
public class SVGViewBox {
	public final SVGPoint min = new SVGPoint();
	public double width;
	public double height;
}
