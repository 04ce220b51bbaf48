package org.w3c.svg;

import java.util.ArrayList;

/**
 *
 * Commands:
 *
 * The following commands are available for path data:
 *
 * M = moveto L = lineto H = horizontal lineto V = vertical lineto C = curveto S
 * = smooth curveto Q = quadratic Bezier curve T = smooth quadratic Bezier
 * curveto A = elliptical Arc Z = closepath Note: All of the commands above can
 * also be expressed with lower letters. Capital letters means absolutely
 * positioned, lower cases means relatively positioned.
 *
 */
public class PathCommand {
	/**
	 * Commands keep the order they were pushed in, which path data depends on.
	 */
	private final ArrayList<PathCommandElement> commands = new ArrayList<>();

	/**
	 * PathCommandEnum has only capital letters, so pushed points are absolute positions.
	 */
	public void push(PathCommandEnum c, double X, double Y) {
		PathCommandElement e = new PathCommandElement();
		e.c = c;
		e.set(X, Y);
		commands.add(e);
	}

	/**
	 * Z takes no coordinates, so this element's point is never set.
	 */
	public void close() {
		PathCommandElement e = new PathCommandElement();
		e.c = PathCommandEnum.Z;
		commands.add(e);
	}

	/**
	 * Inner, not static, so each element keeps a reference to its PathCommand.
	 */
	class PathCommandElement extends SVGPoint {
		PathCommandEnum c;
	}
}
