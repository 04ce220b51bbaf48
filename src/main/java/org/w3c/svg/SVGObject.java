/*
 * Base type for SVG elements, carrying shared optional attribute strings.
 */
package org.w3c.svg;

public abstract class SVGObject {
	public String ID;
	public String style;
	public String className;
	public String title;
	public String transform;
	public String onclick;
}
