package com.ixnovia.io.json;

import java.util.Comparator;

/**
 * This sorts so as the earlier object precede the later in time.
 * 
 */
public class GeoJSONSortByWhen implements Comparator<GeoJSONFeature>{

    @Override
    public int compare(GeoJSONFeature o1, GeoJSONFeature o2) {
        // Ordering is left entirely to When.compareTo, including ties.
        return o1.when.compareTo(o2.when);
    }
    
}
