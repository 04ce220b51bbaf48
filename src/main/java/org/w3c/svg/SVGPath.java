package org.w3c.svg;

/**
 * Beyond the standard attributes only d is stored. It is null when the attribute is absent.
 */
public class SVGPath extends SVGObject {
	
	public String d; /**< rendering instructions, kept unparsed */
	
}
