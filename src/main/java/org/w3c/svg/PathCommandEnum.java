package org.w3c.svg;

/**
 * Only the capital, absolute forms exist; lowercase relative commands cannot be expressed.
 */
public enum PathCommandEnum {
	/**
	 * Commands:
	 * <p>
	 * The following commands are available for path data:
	 * <p>
	 * M = moveto L = lineto H = horizontal lineto V = vertical lineto C =
	 * curveto S = smooth curveto Q = quadratic Bezier curve T = smooth
	 * quadratic Bezier curveto A = elliptical Arc Z = closepath Note: All of
	 * the commands above can also be expressed with lower letters. Capital
	 * letters means absolutely positioned, lower cases means relatively
	 * positioned.
	 */
	M,
	L,
	H,
	V,
	C,
	S,
	Q,
	T,
	A,
	Z
}
