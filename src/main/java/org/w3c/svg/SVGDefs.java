/*
 * Holds definition objects in a public list that callers fill directly; iterating walks them in
 * insertion order.
 */
package org.w3c.svg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * @see https://developer.mozilla.org/en-US/docs/Web/SVG/Element/defs
 */
public class SVGDefs extends SVGObject implements Iterable<SVGObject> {
	public final List<SVGObject> items = new ArrayList<SVGObject>();

	@Override
	public Iterator<SVGObject> iterator() {
		return items.iterator();
	}

}
