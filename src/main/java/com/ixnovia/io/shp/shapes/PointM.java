/*
 * Extends Point with a measure M, stored as a double at offset 20 of a 28-byte record that follows
 * the type, x and y.
 */
package com.ixnovia.io.shp.shapes;

import com.ixnovia.io.ByteUtils;

public class PointM extends Point
{
    /**
     * This hides Point.LENGTH. Methods inherited from Point, such as toBytes(false), still use 20.
     */
    protected static final int LENGTH = 28; 
    public double M;

    public PointM(double x, double y, double M)
    {
		super(x, y);
		this.M = M;
	}
    public PointM(byte[] record)
    {
        super(record);
        this.M = ByteUtils.bytesToDoubleLittleEndian(record, 20, 8);
    }
    
    @Override public int getLength()
    {
    	return LENGTH;
    }
    @Override public byte[] toBytes()
    {
        byte[] result = new byte[LENGTH];
        // The full 4-byte type is written here, unlike Point.toBytes, which sets only the first
        // byte.
        ByteUtils.longToBytesLittleEndian(getShape(), 0, 4, result);
        ByteUtils.doubleToBytesLittleEndian(x, 4, 8, result);
        ByteUtils.doubleToBytesLittleEndian(y, 12, 8, result);
        ByteUtils.doubleToBytesLittleEndian(M, 20, 8, result);
        return result;
    }
    @Override
    public int getShape()
    {
        return EnumSHPs.POINTM.getValue();
    }
    @Override
    public double getMMin()
    {
        // A single point's M range is just its own M.
        return M;
    }
    @Override
    public double getMMax()
    {
        return M;
    }
    @Override
	public String asString()
	{
		return "(" + x + " , " + y + " , " + M + ")";
	}
}
