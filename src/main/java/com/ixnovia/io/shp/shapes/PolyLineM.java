package com.ixnovia.io.shp.shapes;

import com.ixnovia.io.ByteUtils;

/**
 * After the points come the M range and one M per point, little-endian doubles; a record may
 * leave them out.
 */
public class PolyLineM extends PolyLine {
	public final double[] MRange = new double[2];
	public double[] MArray;

	public PolyLineM(byte[] record) {
		super(record);
		MArray = new double[numPoints];
		int Y = super.getLength();
		if (record.length >= Y + (2 * DOUBLE_LENGTH) + (DOUBLE_LENGTH * numPoints)) {
			MRange[0] = ByteUtils.bytesToDoubleLittleEndian(record, Y, DOUBLE_LENGTH);
			MRange[1] = ByteUtils.bytesToDoubleLittleEndian(record, Y + DOUBLE_LENGTH, DOUBLE_LENGTH);
			for (int idx = 0; idx < numPoints; idx++)
				MArray[idx] = ByteUtils.bytesToDoubleLittleEndian(record, Y + (2 * DOUBLE_LENGTH) + (idx * DOUBLE_LENGTH), DOUBLE_LENGTH);
		}
	}

	public int getLength() {
		return super.getLength() + 16 + (8 * MArray.length);
	}

	/**
	 * super.toBytes sizes by this getLength and writes this shape type; the M range and values
	 * follow the points.
	 */
	public byte[] toBytes() {
		byte[] result = super.toBytes();
		int Y = super.getLength();
		ByteUtils.doubleToBytesLittleEndian(MRange[0], Y, DOUBLE_LENGTH, result);
		ByteUtils.doubleToBytesLittleEndian(MRange[1], Y + DOUBLE_LENGTH, DOUBLE_LENGTH, result);
		for (int idx = 0; idx < MArray.length; idx++)
			ByteUtils.doubleToBytesLittleEndian(MArray[idx], Y + (2 * DOUBLE_LENGTH) + (DOUBLE_LENGTH * idx), DOUBLE_LENGTH, result);

		return result;
	}

	public double getMMin() {
		return MRange[0];
	}

	public double getMMax() {
		return MRange[1];
	}

	public int getShape() {
		return EnumSHPs.POLY_LINEM.getValue();
	}

	public String asString() {
		return EnumSHPs.POLY_LINEM.getShapeType() + " " + parts.length;
	}
}
