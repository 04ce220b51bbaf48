/*
 * Group element collecting children in insertion order; accept appends, so it can take a forEach
 * target, and size and iterator read that list.
 */
package org.w3c.svg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

/**
 * @see https://developer.mozilla.org/en-US/docs/Web/SVG/Element/g
 */
public class SVGGroup extends SVGObject implements Consumer<SVGObject>, Iterable<SVGObject> {
	public final List<SVGObject> items = new ArrayList<>();

	public int size() {
		return items.size();
	}

	@Override
	public Iterator<SVGObject> iterator() {
		return items.iterator();
	}

	@Override
	public void accept(SVGObject t) {
		items.add(t);
	}
}
