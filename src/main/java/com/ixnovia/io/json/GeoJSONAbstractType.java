package com.ixnovia.io.json;

import com.ixnovia.apputils.LatLngPoint;

/**
* Support class for getting the NE and SW properties of
* classes that have a geometry object
*
* This is the abstract superclass for GeoJSONFeature and
* GeoJSONFeatureCollection
*
*/
public abstract class GeoJSONAbstractType
{
    /**
    * @return True if this is a Feature, false if this is
    * a FeatureCollection
    */
    public abstract boolean featureOrCollection();

    /**
    *
    * @return Return most north/east point; null if none found
    */
    public abstract LatLngPoint getNE();

    /**
    *
    * @return Return the most south/west point; null if none found
    */
    public abstract LatLngPoint getSW();


    /**
     * Center of the geometry. A Feature without geometry gives null; a FeatureCollection gives a
     * newly built point even when no feature has a set center.
     */
    abstract public LatLngPoint getCenter();
}
