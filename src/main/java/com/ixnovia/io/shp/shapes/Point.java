/*
 * Holds a 2D shapefile point that is both a record and a PointXY that can be drawn. It reads and
 * writes a 20-byte layout: a 4-byte type, then little-endian x at offset 4 and y at offset 12. Its
 * extent is the point itself, with Z and M bounds of 0.
 */
package com.ixnovia.io.shp.shapes;

import com.ixnovia.apputils.PointXY;
import com.ixnovia.io.ByteUtils;
import com.ixnovia.io.shp.ShapefileRecord;

public class Point extends ShapefileRecord implements PointXY
{
	/**
	 * 4 type bytes plus two 8-byte doubles. MultiPoint builds its temporary buffers at this size.
	 */
	protected static final int LENGTH = 20; 
    public double x;
    public double y;
    
    public Point(double x, double y)
    {
		this.x = x;
		this.y = y;
	}
    
	@Override
	public double getX()
	{
		return x;
	}
	@Override
	public double getY()
	{
		return y;
	}
	public void set(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
	/**
     * Reads x and y from offsets 4 and 12 of a point record.
     */
    public Point(byte[] record)
    {
        this.x = ByteUtils.bytesToDoubleLittleEndian(record, 4, 8);
        this.y = ByteUtils.bytesToDoubleLittleEndian(record, 12, 8);
    }

    public byte[] toBytes()
    {
        byte[] result = new byte[LENGTH];
        // Only the low byte of the type is set, which holds code 1. Bytes 1 to 3 stay zero.
        result[0] = (byte) EnumSHPs.POINT.getValue();
        ByteUtils.doubleToBytesLittleEndian(x, 4, 8, result);
        ByteUtils.doubleToBytesLittleEndian(y, 12, 8, result);
        return result;
    }

    public byte[] toBytes(boolean includeShape)
    {
        if (includeShape)
            return toBytes();
        // Without the type, the 16 bytes hold x at offset 0 and y at offset 8. This is the form
        // MultiPoint stores for each point.
        byte[] result = new byte[LENGTH-4];
        ByteUtils.doubleToBytesLittleEndian(x, 0, 8, result);
        ByteUtils.doubleToBytesLittleEndian(y, 8, 8, result);
        return result;
    }
    
	@Override
	public int getLength()
	{
		return LENGTH;
	}

	@Override
	public int getShape()
	{
		return EnumSHPs.POINT.getValue();
	}

	@Override
	public double getXMin()
	{
		return x;
	}

	@Override
	public double getXMax()
	{
		return x;
	}

	@Override
	public double getYMin()
	{
		return y;
	}

	@Override
	public double getYMax()
	{
		return y;
	}

	@Override
	public double getZMin()
	{
		return 0;
	}

	@Override
	public double getZMax()
	{
		return 0;
	}

	@Override
	public double getMMin()
	{
		return 0;
	}

	@Override
	public double getMMax()
	{
		return 0;
	}

	@Override
	public String asString()
	{
		return "(" + x + " , " + y + ")";
	}

}
