package com.google.kml;

/**
 * A closed line: the boundary of a Polygon.
 */
public class LinearRing extends AbstractLine
{
}
