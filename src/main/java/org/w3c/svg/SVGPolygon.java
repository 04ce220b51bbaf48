package org.w3c.svg;

/** Can reuse the polyline functionality
 *
 */
public class SVGPolygon extends SVGPolyline {

}
