package com.google.kml;

import java.util.Collection;

/**
 * Points are held as three parallel arrays that always have the same length, and size() reads it
 * from lat.
 */
public abstract class AbstractLine extends Geometry
{
    public boolean extrude;
    public boolean tessellate;
    public String altitudeMode;

    /**
     * {@code lat[i]} is the latitude of the {@code i}-th point of this line.
     */
    public double[] lat;
    /**
     * {@code lon[i]} is the longitude of the {@code i}-th point of this line.
     */
    public double[] lon;

    /**
     * {@code height[i]} is the height of the {@code i}-th point of this line.
     */
    public double[] height;

    /**
     * Replaces all three arrays with zero-filled ones, which discards any existing points.
     */
    public void setNumberOfPoint(int value)
    {
        this.lat = new double[value];
        this.lon = new double[value];
        this.height = new double[value];
    }

    /**
     * Each entry is {lat, lon} or {lat, lon, height}. Height stays 0 when an entry has only two
     * values.
     */
    public void setPoints(Collection<double[]> latLngs)
    {
        this.setNumberOfPoint(latLngs.size());

        int i = 0;
        for (double[] latLng : latLngs)
        {
            this.lat[i] = latLng[0];
            this.lon[i] = latLng[1];
            if (latLng.length > 2)
                this.height[i] = latLng[2];

            i++;
        }
    }

    public int size()
    {
        // Returns 0 before any points have been set.
        return this.lat != null ? this.lat.length : 0;
    }

    @Override
    public String toString()
    {
        return "Line with " + this.size() + " points";
    }

}
