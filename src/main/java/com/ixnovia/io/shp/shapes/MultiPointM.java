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
        // The M range and one M per point follow the points; a record may leave them out.
        int m = 40 + (16 * numPoints);
        for (int i = 0; i < numPoints; i++)
        {
            // x and y are copied in, and M to bytes 20 to 27, where PointM reads it.
            byte[] pointRecord = new byte[PointM.LENGTH];
            pointRecord[0] = (byte) EnumSHPs.POINTM.getValue();
            System.arraycopy(record, 40 + (i * 16), pointRecord, 4 , 16);
            if (record.length >= m + 16 + (8 * numPoints))
                System.arraycopy(record, m + 16 + (i * 8), pointRecord, 20, 8);
            points[i] = new PointM(pointRecord);
        }
    }
    

    public byte[] toBytes()
    {
        byte[] result = new byte[getLength()];
        ByteUtils.longToBytesLittleEndian(getShape(), 0, 4, result);
        writeBox(result, 4, box);
        ByteUtils.longToBytesLittleEndian(points.length, 36, 4, result);
        int m = 40 + (16 * points.length);
        ByteUtils.doubleToBytesLittleEndian(getMMin(), m, 8, result);
        ByteUtils.doubleToBytesLittleEndian(getMMax(), m + 8, 8, result);
        for (int i = 0; i < points.length; i++)
        {
            // PointM does not override toBytes(boolean), so x and y are written here, and each M
            // after the M range.
            byte[] pointRecord = points[i].toBytes(false);
            System.arraycopy(pointRecord, 0, result, 40 + (pointRecord.length * i), pointRecord.length);
            ByteUtils.doubleToBytesLittleEndian(points[i].M, m + 16 + (8 * i), 8, result);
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
        // Points = 16 ea
        // M range - 16
        // M = 8 ea
        return 4 + 32 + 4 + (16 * points.length) + 16 + (8 * points.length);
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

    /**
     * The range of the points' M values, 0 with no points.
     */
    public double getMMin()
    {
        double result = points.length > 0 ? points[0].M : 0.0;
        for (PointM p : points) result = Math.min(result, p.M);
        return result;
    }

    public double getMMax()
    {
        double result = points.length > 0 ? points[0].M : 0.0;
        for (PointM p : points) result = Math.max(result, p.M);
        return result;
    }
    @Override
    public String asString()
    {
        return EnumSHPs.MULTI_POINTM.getShapeType();
    }
}
