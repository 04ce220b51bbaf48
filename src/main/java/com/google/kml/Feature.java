/*
 * Common fields of placemarks and containers; every new feature starts visible and closed.
 */
package com.google.kml;

public abstract class Feature extends KMLObject
{
    public String name;
    public String description;
    public boolean visibility;
    public LookAt lookAt; // View constraints for camera.
    public Camera camera; // View constraints for camera.
    public boolean open;

    public TimePrimitive time;
    public String styleUrl;

    public Feature()
    {
        this.visibility = true;
        this.open = false;
    }

    /**
     * Replaces any existing time primitive with a new TimeStamp and returns it, so the caller can
     * keep setting it up.
     */
    public TimeStamp setDate(int year, int monthJanEq0, int day)
    {
        TimeStamp timeStamp = new TimeStamp();
        timeStamp.setDate(year, monthJanEq0, day);
        this.time = timeStamp;
        return timeStamp;
    }
}
