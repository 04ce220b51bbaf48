/*
 * Holds one GPS row; only created_at_full (epoch milliseconds), latLng and speed are typed, the
 * rest raw text.
 */
package com.obratia;

public class ObraTiaGPSRecord {
    public String name;
    public long created_at_full;
    public String updated_at_full;
    public String time_delta;
    public final double[] latLng = new double[2];
    public int speed;
    public String bearing;
    public String accuracy;
    public String volts;
    public String ignition;
}
