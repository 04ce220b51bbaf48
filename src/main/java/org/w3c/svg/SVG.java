/*
 * Root SVG document: metadata, view box, integer size and an ordered body of children, filled
 * through accept and read back by iterating the same list.
 */
package org.w3c.svg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

public class SVG extends SVGObject implements Consumer<SVGObject>, Iterable<SVGObject> {
	public final SVGMetadata metadata = new SVGMetadata();
	public final SVGViewBox viewBox = new SVGViewBox();
	public int height, width;

	@Override
	public Iterator<SVGObject> iterator() {
		return body.iterator();
	}

	public final List<SVGObject> body = new ArrayList<>();

	@Override
	public void accept(SVGObject t) {
		body.add(t);
	}

}
