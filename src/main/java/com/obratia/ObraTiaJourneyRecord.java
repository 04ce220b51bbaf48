/*
 * Holds one decoded journey: times as epoch milliseconds, from and to locations, trip figures and
 * the raw text columns, with toString giving a one-line summary of distance, minutes, completion
 * and route.
 */
package com.obratia;

import com.ixnovia.apputils.LatLngPoint;

public class ObraTiaJourneyRecord {
    public String unique_id;
    public String name;
    public String device_unique_id;
    public String device_company_id;
    public String rego_num;
    public String driver;
    public String driver_unique_id;
    public String driver_company_id;
    public String event;

    public long start_full;
    public long start;
    
    public String start_day;
    public int start_week;
    public boolean start_is_weekend;
    
    public long stop;
    public long stop_full;
    /**
     * Final and created with the record, so the decoder fills these locations in place rather than
     * assigning new ones.
     */
    public final TMRLocation from = new TMRLocation();
    public final TMRLocation to = new TMRLocation();
    /**
     * Milliseconds, as set by the journey decoder.
     */
    public long duration;
    public double distance;
    public int odometer;
    public int speed_avg;
    public int speed_top;
    
    public String classification;
    /**
     * classification_edited, complete and updated_at are not filled by
     * ObraTiaJourneyCSVDecoder.
     */
    public boolean classification_edited;
    public String classification_by;
    public String auto_description;
    public String description;
    public String reservation_id;
    public String reservation_title;
    public String reservation_info;
    public String reservation_driver_id;
    public String reservation_start;
    public String reservation_end;
    public String roster_start;
    public String roster_end;
    public String zone_start;
    public String zone_end;
    public boolean complete;
    public long updated_at;
    
    /**
     * Returns the full start timestamp, the value the decoder reads from the start_full column.
     */
    public long getTime(){
        return start_full;
    }
    
    public static class TMRLocation{
        public String address;
        public String suburb;
        public String state;
        public final LatLngPoint latLng = new LatLngPoint();
        
        /**
         * A null address, as left by two-part addresses, prints as "null".
         */
        public String toString(){
            return "["+latLng+"] "+address;
        }
    }

    public String toString(){
        String cmp = complete?"Completed":"Ongoing";
        // Integer division truncates minutes, so a duration of 150000 gives Mins=2; complete false
        // prints Ongoing.
        return "Km="+distance+" Mins="+(duration/(1000*60))+" "+cmp+" Journey="+from.toString()+" -> "+to.toString();
    }
}
