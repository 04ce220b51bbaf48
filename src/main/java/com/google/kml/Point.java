/*
 * A KML point whose position is one LatLngPoint, created with the point and never replaced.
 */
package com.google.kml;

import com.ixnovia.apputils.LatLngPoint;

public class Point extends Geometry
{
    public final LatLngPoint coordinate = new LatLngPoint();
}
