package org.w3c.svg;

public class SVGImage extends SVGObject {
	public final SVGPoint XY = new SVGPoint();
	/**
	 * width and height start at 0 until set.
	 */
	public double width;
	public double height;
	public String href;
	/**
	 * Keep the image aspect ratio, on by default
	 */
	public boolean preserveAspectRatio = true;
}
