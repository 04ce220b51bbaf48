/*
 * Null-shape record: the shape type 0 in four zero bytes, with 0 for every bound.
 */
package com.ixnovia.io.shp.shapes;

import com.ixnovia.io.shp.ShapefileRecord;

public class Null extends ShapefileRecord
{
    /**
     * Four zero bytes encode shape type 0 in little-endian order. toBytes returns this same array
     * on every call, so a caller who changes it changes later output.
     */
    private byte[] data = new byte[4];
    public byte[] toBytes()
    {
        return data;
    }
    public int getLength()
    {
        return 4;
    }
    public int getShape()
    {
        return EnumSHPs.NULL_SHAPE.getValue();
    }
    public double getXMin()
    {
        return 0.0;
    }
    public double getXMax()
    {
        return 0.0;
    }
    public double getYMin()
    {
        return 0.0;
    }
    public double getYMax()
    {
        return 0.0;
    }
    public double getZMin()
    {
        return 0.0;
    }
    public double getZMax()
    {
        return 0.0;
    }
    public double getMMin()
    {
        return 0.0;
    }
    public double getMMax()
    {
        return 0.0;
    }
    
    @Override
    public String asString()
    {
        return EnumSHPs.NULL_SHAPE.getShapeType();
    }
}
