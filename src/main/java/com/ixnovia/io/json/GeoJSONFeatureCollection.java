package com.ixnovia.io.json;

import com.ixnovia.apputils.LatLngPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* A class to represent a GeoJSON FeatureCollection
*
* Iterable as the collection of Features, plus
* some helper functions
*/
public class GeoJSONFeatureCollection extends GeoJSONAbstractType implements Iterable<GeoJSONFeature>
{
    public final List<GeoJSONFeature> features = new ArrayList<GeoJSONFeature>();

    @Override // Iterable
    public Iterator<GeoJSONFeature> iterator()
    {
        return this.features.iterator();
    }

    /**
    * @return False because this is a FeatureCollection
    */
    @Override //GeoJSONAbstractType
    public boolean featureOrCollection()
    {
        return false;
    }

    /**
    * Call java.util.Collections.sort(features)
    */
    public void sortByID()
    {
        // Uses GeoJSONFeature.compareTo, which compares ids as text and puts features with unset
        // ids first.
        Collections.sort(this.features );
    }

    public void sortBy(Comparator<GeoJSONFeature> sortBy)
    {
        Collections.sort(this.features, sortBy);
    }



    /**
    * @return Return most north/east point; null if none found
    */
    @Override //GeoJSONAbstractType
    public LatLngPoint getNE()
    {
        return LatLngPointBoundsComputer.getNE(this);
    }

    @Override //GeoJSONAbstractType
    public LatLngPoint getSW()
    {
        return LatLngPointBoundsComputer.getSW(this);
    }

    /**
    * Get the average of all the getCenter() values
    * for all the features.
    */
    @Override //GeoJSONAbstractType
    public LatLngPoint getCenter()
    {
        // Points that are null or not set are skipped. With no usable point, the newly built point
        // is returned unaveraged rather than null.
        final LatLngPoint result = new LatLngPoint();
        int count = 0;
        for (GeoJSONFeature feature: this)
        {
            LatLngPoint ll = feature.getCenter();
            if (ll!=null && ll.isSet())
            {
                result .latitude  += ll .latitude ;
                result .longitude += ll .longitude;
                count++;
            }
        }
        // Guards the division when no feature contributed.
        if (count==0) return result;
        result.latitude  /= count;
        result.longitude /= count;
        return result;
    }

    public Map<String, JSONObjectFacade> otherProperties = new HashMap<String, JSONObjectFacade>();


    /**
    * Sorted by time (early to later)
    *
    * Filter to only contain Features with a When
    * element.
    *
    */
    public List<GeoJSONFeature> getTimeSorted()
    {
        // A new list is built, so the order of features is left untouched.
        final ArrayList<GeoJSONFeature> result = new ArrayList<GeoJSONFeature>();
        for (GeoJSONFeature f: this.features)
        {
            if (f.when.isSet())
                result.add(f);
        }
        // Zero or one entries need no sorting.
        if (result.size()<=1) return result;
        Collections.sort(result, new GeoJSONSortByWhen());
        return result;
    }


}
