/*
 * Holds an SVG rect's corner, size and paint. The boxed Doubles can be left null, while width and
 * height default to 0.
 */
package org.w3c.svg;

/**
 * @see https://developer.mozilla.org/en-US/docs/Web/SVG/Element/rect
 */
public class SVGRectangle extends SVGObject {
	public final SVGPoint XY = new SVGPoint();
	public double width;
	public double height;
	public String fill;
	public Double fill_opacity;
	public String stroke;
	public Double stroke_width;
}
