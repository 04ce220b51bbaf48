/*
 * A placemark holds the container it belongs to, one geometry at a time, and an ExtendedData built
 * with it. setPoint creates a new Point, writes the position into its coordinate and puts it in
 * place of any earlier geometry, so only the last call's point remains.
 */
package com.google.kml;

/**
 * A Feature with one geometry and its extended data.
 */
public class Placemark extends Feature
{
    public final Container parent;
    public Geometry object;
    public final ExtendedData extendedData = new ExtendedData(this);

    public Placemark(Container parent)
    {
        this.parent = parent;
    }

    /**
     * Replaces the geometry with a Point at the given position.
     */
    public Point setPoint(double lat, double lng)
    {
        Point point = new Point();
        point.coordinate.latitude = lat;
        point.coordinate.longitude = lng;
        this.object = point;
        return point;
    }
}
