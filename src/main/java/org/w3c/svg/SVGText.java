/*
 * Holds an SVG text element's label, anchor point and paint. Opacity and stroke width are boxed so
 * they can stay null.
 */
package org.w3c.svg;

/**
 * @see https://developer.mozilla.org/en-US/docs/Web/SVG/Element/text
 */
public class SVGText extends SVGObject {
	public String label;
	public final SVGPoint XY = new SVGPoint();
	public String fill;
	public Double fill_opacity;
	public String stroke;
	public Double stroke_width;
}
