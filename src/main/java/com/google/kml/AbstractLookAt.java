/*
 * View position shared by LookAt and Camera: a coordinate object created once and never
 * reassigned, plus tilt, heading and altitude mode, with accessors that read straight from that
 * coordinate.
 */
package com.google.kml;

import com.ixnovia.apputils.LatLngPoint;

public class AbstractLookAt extends KMLObject
{
    public final LatLngPoint coordinate;

    public double tilt;
    public double heading;
    public String altitudeMode;

    public AbstractLookAt()
    {
        this.coordinate = new LatLngPoint();
    }

    public double longitude()
    {
        return this.coordinate.longitude;
    }

    public double latitude()
    {
        return this.coordinate.latitude;
    }

    public double altitude()
    {
        return this.coordinate.height;
    }
}
