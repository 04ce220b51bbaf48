/*
 * A polygon whose outer ring always exists; the inner ring stays null until assigned.
 */
package com.google.kml;

public class Polygon extends Geometry
{
    public final LinearRing outerBoundaryIs = new LinearRing();
    public LinearRing innerBoundaryIs;
}
