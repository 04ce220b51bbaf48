/*
 * Holds a shapefile multipoint record: a bounding box and its points, read from or written to the
 * little-endian layout listed in getLength. The byte constructor copies each 16-byte x,y pair into
 * a temporary point record so that Point's reader can be reused. toBytes writes each point with
 * Point.toBytes(false). Z and M always read as 0.
 */
package com.ixnovia.io.shp.shapes;

import com.ixnovia.io.ByteUtils;
import com.ixnovia.io.shp.ShapefileRecord;

public class MultiPoint extends ShapefileRecord
{
    protected double[] box;
    public Point[] points;

    public MultiPoint(Point[] points)
    {
        // The box is computed from the given points rather than passed in.
        box = calculateBox(points);
        this.points = points;
        
    }

    public MultiPoint(byte[] record)
    {
        // 0: type 0-3
        box = readBox(record, 4);
        int numPoints = (int) ByteUtils.bytesToLongLittleEndian(record, 36, 4);
        // The count is checked against the bytes left after the 40-byte header, so a bad count
        // fails before the array is allocated. For example, a 72-byte record allows at most 2
        // points.
        if (numPoints < 0 || numPoints > (record.length - 40) / 16)
            throw new IllegalArgumentException("Invalid point count: " + numPoints);
        this.points = new Point[numPoints];
        for (int i = 0; i < numPoints; i++)
        {
            // Point reads x at offset 4 and y at offset 12, so the pair is copied to offset 4 of a
            // 20-byte buffer that carries the POINT type byte.
            byte[] pointRecord = new byte[Point.LENGTH];
            pointRecord[0] = (byte) EnumSHPs.POINT.getValue();
            System.arraycopy(record, 40 + (i * 16), pointRecord, 4 , 16);
            points[i] = new Point(pointRecord);
        }
    }
    

    public byte[] toBytes()
    {
        byte[] result = new byte[getLength()];
        ByteUtils.longToBytesLittleEndian(getShape(), 0, 4, result);
        writeBox(result, 4, box);
        ByteUtils.longToBytesLittleEndian(points.length, 36, 4, result);
        for (int i = 0; i < points.length; i++)
        {
            byte[] pointRecord = points[i].toBytes(false);
            // pointRecord.length is 16 here, so point i lands at 40 + 16i, which matches the
            // layout the constructor reads.
            System.arraycopy(pointRecord, 0, result, 40 + (pointRecord.length * i), pointRecord.length);
        }
        return result;
    }

    @Override
    public int getShape()
    {
        return EnumSHPs.MULTI_POINT.getValue();
    }

    @Override
    public int getLength()
    {
        // Shape type - 4
        // box - 32
        // num Points - 4
        // Points = 16 ea
        return 4 + 32 + 4 + (16 * points.length);
    }

    @Override
    public double getXMin()
    {
        // The box indices, as the getters use them, are 0 xMin, 1 yMin, 2 xMax, 3 yMax.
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
        return EnumSHPs.MULTI_POINT.getShapeType();
    }

}
