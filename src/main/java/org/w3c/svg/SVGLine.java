/*
 * Line element from p1 to p2 with marker references and stroke and fill styling; stroke_width is
 * boxed, so it may be null.
 */
package org.w3c.svg;

/**
 * @see https://developer.mozilla.org/en-US/docs/Web/SVG/Element/line
 */
public class SVGLine extends SVGObject {
	public final SVGPoint p1 = new SVGPoint();
	public final SVGPoint p2 = new SVGPoint();

	public String marker_start, marker_mid, marker_end;

	public String stroke;
	public String fill;

	public Double stroke_width;
}
