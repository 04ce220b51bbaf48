package com.ixnovia.io.shp.shapes;

import com.ixnovia.io.ByteUtils;
import com.ixnovia.io.shp.ShapefileRecord;

public class MultiPointM extends ShapefileRecord
{
    protected double[] box;
    protected PointM[] points;

    public MultiPointM(PointM[] points)
    {
        box = calculateBox(points);
        this.points = points;
        
    }

    public MultiPointM(byte[] record)
    {
        // 0: type 0-3
        box = readBox(record, 4);
        int numPoints = (int) ByteUtils.bytesToLongLittleEndian(record, 36, 4);
        // The count is checked against 16 bytes per point after the 40-byte header. For example,
        // 200 bytes allows 10 points.
        if (numPoints < 0 || numPoints > (record.length - 40) / 16)
            throw new IllegalArgumentException("Invalid point count: " + numPoints);
        this.points = new PointM[numPoints];
        for (int i = 0; i < numPoints; i++)
        {
            // Only x and y are copied in; bytes 20 to 27, where PointM reads M, are left zeroed.
            byte[] pointRecord = new byte[28];
            pointRecord[0] = (byte) EnumSHPs.POINTM.getValue();
            System.arraycopy(record, 40 + (i * 16), pointRecord, 4 , 16);
            points[i] = new PointM(pointRecord);
        }
    }
    

    public byte[] toBytes()
    {
        byte[] result = new byte[getLength()];
        ByteUtils.longToBytesLittleEndian(getShape(), 0, 4, result);
        writeBox(result, 4, box);
        ByteUtils.longToBytesLittleEndian((long)points.length, 36, 4, result);
        for (int i = 0; i < points.length; i++)
        {
            // PointM does not override toBytes(boolean), so only x and y are written for each
            // point.
            byte[] pointRecord = points[i].toBytes(false);
            System.arraycopy(pointRecord, 0, result, 40 + (pointRecord.length * i), pointRecord.length);
        }
        return result;
    }

    @Override
    public int getShape()
    {
        return EnumSHPs.MULTI_POINTM.getValue();
    }

    @Override
    public int getLength()
    {
        // Shape type - 4
        // box - 32
        // num Points - 4
        // Points = 28 ea
        return 4 + 32 + 4 + (28 * points.length);
    }

    @Override
    public double getXMin()
    {
        return box[0];
    }

    public double getXMax()
    {
        return box[2];
    }

    public double getYMin()
    {
        return  box[1];
    }

    public double getYMax()
    {
        return  box[3];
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
        return EnumSHPs.MULTI_POINTM.getShapeType();
    }
}
