package com.ixnovia.io.json;

import com.ixnovia.apputils.LatLngPoint;

/**
* Base class for GeoJSON geometry objects
*/

public abstract class GeoJSONGeometryType
{
    /**
     * Fixed at construction. Each subclass passes its own enum constant.
     */
    private final GeoJSONGeometryTypeEnum type;

    protected GeoJSONGeometryType(GeoJSONGeometryTypeEnum _type)
    {
        this.type = _type;
    }

    public final GeoJSONGeometryTypeEnum getEnum()
    {
        return this.type;
    }

    /**
    *
    * @return Extracted GeoJSON coordinates (aka GeoJSON Positions)
    */
    abstract public Object getCoordinates();

    /**
    *
    * @return The size of the coordinates
    */
    abstract public int size();

    /**
    * @return the same as type.numberOfDimensions()
    */
    public int numberOfDimensions()
    {
        // Depends only on the kind of geometry, not on the coordinates held.
        return this.type.numberOfDimensions();
    }

    /**
    *
    * @return Center point
    */
    abstract public LatLngPoint getCenter();

    /**
    * @return Most north/east point
    */
    abstract public LatLngPoint getNE();

    /**
    * @return Most south/west point
    */
    abstract public LatLngPoint getSW();

    @Override
    public final String toString()
    {
        // Gives the kind and the size, for example "Polygon 3".
        return this.type + " " +  this.size();
    }

}
