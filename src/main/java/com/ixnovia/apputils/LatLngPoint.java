/*
 * A plain mutable position value: callers set the fields directly or through the setters, and copy
 * whole points with setFrom. The array views return new arrays in two orders, longitude first for
 * toLngLat and latitude first for toLatLngHeight. Changing those arrays never touches the point.
 */
package com.ixnovia.apputils;

/**
 * A mutable latitude/longitude/height position in degrees (height in metres).
 * A new point starts at (0,0,0), which counts as "not set".
 */
public class LatLngPoint {
    public double latitude;
    public double longitude;
    public double height;

    public LatLngPoint() {
    }

    public LatLngPoint(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Callers write the fields directly, so this is worked out from the values: a point still at (0,0) is not set.
     */
    public boolean isSet() {
        // A real position at exactly 0,0 also reports false, and height is not considered.
        return latitude != 0 || longitude != 0;
    }

    public void setLatLng(double lat, double lng) {
        this.latitude = lat;
        this.longitude = lng;
    }

    /**
     * @param latLng {latitude, longitude}
     */
    public void setLatLng(double[] latLng) {
        // The array needs at least two elements; any elements after the second are ignored.
        setLatLng(latLng[0], latLng[1]);
    }

    public void setFrom(LatLngPoint src) {
        this.latitude = src.latitude;
        this.longitude = src.longitude;
        this.height = src.height;
    }

    public double[] toLngLat() {
        return new double[]{longitude, latitude};
    }

    public double[] toLatLngHeight() {
        return new double[]{latitude, longitude, height};
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
