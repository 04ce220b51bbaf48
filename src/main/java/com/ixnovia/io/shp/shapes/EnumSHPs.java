/*
 * Lists the shapefile shape types with a display name and a numeric code, and builds the matching
 * record class from record bytes. Constants with their own create method construct their class.
 * The others, such as Point Z or Multi Patch, keep the default create, which throws. getType finds
 * a constant by its code and returns ERROR for any code that matches none.
 */
package com.ixnovia.io.shp.shapes;

import com.ixnovia.io.shp.ShapefileRecord;

public enum EnumSHPs
{
    NULL_SHAPE ("Null Shape", 0)
    {
        // The record bytes are ignored, because a null shape has no content to read.
        @Override public ShapefileRecord create(byte[] record) throws Exception { return new Null(); }
    },
    POINT("Point", 1)
    {
        @Override public ShapefileRecord create(byte[] record) throws Exception { return new Point(record); }
    },
    POLY_LINE("Poly Line", 3)
    {
        @Override public ShapefileRecord create(byte[] record) throws Exception { return new PolyLine(record); }
    },
    POLYGON("Polygon", 5)
    {
        @Override public ShapefileRecord create(byte[] record) throws Exception { return new Polygon(record); }
    },
    MULTI_POINT("Multi Point", 8)
    {
        @Override public ShapefileRecord create(byte[] record) throws Exception { return new MultiPoint(record); }
    },
    /**
     * The empty body keeps the default create, so building a record of this type throws.
     */
    POINTZ("Point Z", 11)
    {
    },
    POLY_LINEZ("Poly Line Z", 13)
    {
        @Override public ShapefileRecord create(byte[] data) throws Exception { return new PolyLineZ(data); }
    },
    POLYGONZ("Polygon Z", 15)
    {
    },
    MULTI_POINTZ("Multi Point Z", 18)
    {
    },
    POINTM("Point M", 21)
    {
        @Override public ShapefileRecord create(byte[] data) throws Exception { return new PointM(data); }
    },
    POLY_LINEM("Poly Line M", 23)
    {
        @Override public ShapefileRecord create(byte[] data) throws Exception { return new PolyLineM(data); }
    },
    POLYGONM("Polygon M", 25)
    {
    },
    MULTI_POINTM("Multi Point M", 28)
    {
    },
    MULTI_PATCH("Multi Patch", 31)
    {
    },
    /**
     * ERROR has code -1. getType returns it for any code that no other constant matches.
     */
    ERROR("ERROR", -1)
    {
    };
    private String shapeType;
    private int value;
    EnumSHPs(String shapeType, int value)
    {
        this.shapeType = shapeType;
        this.value = value;
    }
    public String getShapeType()
    {
        return shapeType;
    }
    public int getValue()
    {
        return value;
    }
    /**
     * Default used by constants with no override. The exception message names the constant through
     * its toString.
     */
    public ShapefileRecord create(byte[] record) throws Exception { throw new Exception("Cannot create shape: " + this); }
    public static EnumSHPs getType(int shapeType)
    {
        // Linear scan over all constants in declaration order. The first match is returned, and no
        // two constants here share a code.
        for (EnumSHPs shp : EnumSHPs.values())
        {
            if (shp.value == shapeType)
                return shp;
        }
        return EnumSHPs.ERROR;
    }
}
