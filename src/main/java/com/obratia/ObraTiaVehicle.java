/*
 * Holds a vehicle's latest state, with its hexadecimal unique_id convertible to and from a long.
 */
package com.obratia;

import com.ixnovia.apputils.LatLngPoint;

public class ObraTiaVehicle {
    public String unique_id;
    public long unique_id_asLong(){
        return fromUniqueID(unique_id);
    }
    public static long fromUniqueID(String value){
        // Hex parsing accepts either case; toUniqueID writes lowercase without leading zeros, so
        // "00FF" comes back as "ff".
        return Long.parseLong(value,16);
    }
    public static String toUniqueID(long value){
        return Long.toHexString(value);
    }
    public String name;
    public String rego;
    public final LatLngPoint latLng = new LatLngPoint();
    
    public long time;
    
    public double volts;
    
    public int speedKph;
    public boolean engine;
    
    public long last_data_at;
    public String toString(){
        return unique_id+" "+name+" "+rego+" "+speedKph+" "+latLng.toString();
    }
}
