/*
 * Maps each supported GeoJSON geometry type name to a constant that can build a new, matching
 * geometry object from GeoJSONParser's nested classes and report how many dimensions its shape
 * has. A parser can turn a type word into a constant with fromWord, then call create() to get a
 * geometry to fill; GeoJSONGeometryType.numberOfDimensions delegates to the constant given to its
 * constructor.
 */
package com.ixnovia.io.json;

/**
* Define the types of geometry object supported by this
* parser
*/
public enum GeoJSONGeometryTypeEnum
{
    /**
     * Dimension counts follow the shape: points are 0, lines are 1, polygons are 2.
     */
    Point
    {
        @Override
        public GeoJSONGeometryType create()
        {
            return new GeoJSONParser.Point();
        }

        @Override
        public int numberOfDimensions()
        {
            return 0;
        }
    },
    MultiPoint
    {
        @Override
        public GeoJSONGeometryType create()
        {
            return new GeoJSONParser.MultiPoint();
        }
        @Override
        public int numberOfDimensions()
        {
            return 0;
        }
    },
    LineString
    {
        @Override
        public GeoJSONGeometryType create()
        {
            return new GeoJSONParser.LineString();
        }
        @Override
        public int numberOfDimensions()
        {
            return 1;
        }
    },
    MultiLineString
    {
        @Override
        public GeoJSONGeometryType create()
        {
            return  new GeoJSONParser.MultiLineString();
        }
        @Override
        public int numberOfDimensions()
        {
            return 1;
        }
    },
    Polygon
    {
        @Override
        public GeoJSONGeometryType create()
        {
            return new GeoJSONParser.Polygon();
        }
        @Override
        public int numberOfDimensions()
        {
            return 2;
        }
    },
    MultiPolygon
    {
        @Override
        public GeoJSONGeometryType create()
        {
            return  new GeoJSONParser.MultiPolygon();
        }
        @Override
        public int numberOfDimensions()
        {
            return 2;
        }
    },
    /**
     * A collection reports 2 dimensions, the same as the polygon types.
     */
    GeometryCollection
    {
        @Override
        public GeoJSONGeometryType create()
        {
            return new GeoJSONParser.GeometryCollection();
        }
        @Override
        public int numberOfDimensions()
        {
            return 2;
        }
    };

    /**
    * @param word
    * @return GeoJSONGeometryType
    * @throws IllegalArgumentException if word names no constant
    */
    public static GeoJSONGeometryTypeEnum fromWord(String word)
    {
        // Enum.valueOf matches the constant name exactly and case-sensitively, so "Point" resolves
        // but "point" throws IllegalArgumentException, and a null word throws
        // NullPointerException.
        return GeoJSONGeometryTypeEnum.valueOf(word);
    }

    /**
     * Every constant's override builds a new instance on each call.
     */
    public abstract GeoJSONGeometryType create();

    /**
    * @return The number of dimensions for the coordinates
    */
    public abstract int numberOfDimensions();

}
