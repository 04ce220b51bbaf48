/*
 * Marker element holding drawable children plus view box, reference point, optional size and
 * orient; children go straight into the public items list and are read back through size and
 * iterator.
 */
package org.w3c.svg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * @see https://developer.mozilla.org/en-US/docs/Web/SVG/Element/marker
 */
public class SVGMarker extends SVGObject implements Iterable<SVGObject> {

	// Items can be any derived class of SVGObject
	public final List<SVGObject> items = new ArrayList<>();
	public final SVGViewBox viewBox = new SVGViewBox();
	public SVGPoint refXY = new SVGPoint();
	public Double markerWidth, markerHeight;

	/**
	 * E.g. 'auto'
	 */
	public String orient;

	public int size() {
		return items.size();
	}

	@Override
	public Iterator<SVGObject> iterator() {
		return items.iterator();
	}

}
