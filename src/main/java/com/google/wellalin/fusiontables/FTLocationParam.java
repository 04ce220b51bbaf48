/*
 * Holds a latitude and longitude pair in a two-element array, with latitude at index 0 and
 * longitude at index 1.
 */
package com.google.wellalin.fusiontables;

public class FTLocationParam {
	private double [] ll;
	
	public FTLocationParam(double lat, double lng) {
		ll = new double[2];
		ll[0] = lat;
		ll[1] = lng;
	}
	
	public void set(double lat, double lng) {
		ll[0] = lat;
		ll[1] = lng;
	}
	
	public double getLat() {
		return ll[0];
	}
	
	public double getLng() {
		return ll[1];
	}
	
	/**
	 * Lat 1.5 and lng -2.0 give "1.5,-2.0".
	 */
	public String toString() {
		return ll[0]+","+ll[1];
	}
}
