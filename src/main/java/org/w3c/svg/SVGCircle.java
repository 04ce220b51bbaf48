package org.w3c.svg;

/**
 * @see https://developer.mozilla.org/en-US/docs/Web/SVG/Element/circle
 */
public class SVGCircle extends SVGObject {
	public final SVGPoint c = new SVGPoint();

	/**
	 * Radius, with a default of 1
	 */
	public double r = 1;

	public String stroke;

	/**
	 * Boxed so that null can stand for an unset attribute, unlike r.
	 */
	public Double stroke_width;

	public String fill;

	public Double fill_opacity;

}
