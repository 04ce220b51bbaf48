/*
 * Parses and rebuilds a polyline record that carries a Z value and an M value for each point. The
 * header, part indices and XY points follow the plain polyline layout. After them come a Z range
 * and numPoints Z values, then an M range and numPoints M values, all as little-endian doubles.
 * The constructor walks these sections in order through the offsets X, Y and Z, and getLength and
 * toBytes repeat the same offset arithmetic from the count fields. The getters and setters hand
 * out and take in the stored arrays themselves, with no check that counts and arrays agree.
 */
package com.ixnovia.io.shp.shapes;

import com.ixnovia.io.ByteUtils;
import com.ixnovia.io.shp.ShapefileRecord;

public class PolyLineZ extends ShapefileRecord {
	private int numParts;
	private int numPoints;
	private double[] box;
	private Point[] points;
	private int[] parts;
	private double[] zRange;
	private double[] zArray;
	private double[] mRange;
	private double[] mArray;

	public PolyLineZ(byte[] record) {
		box = readBox(record, 4);
		numParts = (int)ByteUtils.bytesToLongLittleEndian(record, 36, 4);
		numPoints = (int)ByteUtils.bytesToLongLittleEndian(record, 40, 4);
		// Long arithmetic keeps large counts from overflowing int. For example, 1 part and 2
		// points need 44 + 4 + 32 = 80 bytes.
		if (numParts < 0 || numPoints < 0 || 44L + (4L * numParts) + (16L * numPoints) > record.length)
			throw new IllegalArgumentException("Record too short for " + numParts + " parts and " + numPoints + " points");
		parts = new int[numParts];
		for (int i = 0; i < numParts; i++)
			parts[i] = (int)ByteUtils.bytesToLongLittleEndian(record, 44 + i * 4, 4);
		int X = 44 + (4 * numParts);
		points = new Point[numPoints];
		for(int i = 0;i < numPoints; i++) {
			byte[] pointRecord = new byte[Point.LENGTH];
			pointRecord[0] = (byte) EnumSHPs.POINT.getValue();
			System.arraycopy(record, X + (i * 16), pointRecord, 4, 16);
			points[i] = new Point(pointRecord);
		}
		// Each XY point takes 2 * DOUBLE_LENGTH bytes, so Y is where the Z range begins.
		int Y = X + (2 * DOUBLE_LENGTH * numPoints);
		zRange = new double[2];
		zRange[0] = ByteUtils.bytesToDoubleLittleEndian(record, Y, DOUBLE_LENGTH);
		zRange[1] = ByteUtils.bytesToDoubleLittleEndian(record, Y + DOUBLE_LENGTH, DOUBLE_LENGTH);
		zArray = new double[numPoints];
		for(int idx = 0; idx < numPoints;idx++)
			zArray[idx] = ByteUtils.bytesToDoubleLittleEndian(record, Y + (2 * DOUBLE_LENGTH) + (idx * DOUBLE_LENGTH), DOUBLE_LENGTH);
		// Z skips the two Z-range doubles and the one Z value per point to reach the M range.
		int Z = Y + (2 * DOUBLE_LENGTH) + (DOUBLE_LENGTH * numPoints);
		mRange = new double[2];
		mRange[0] = ByteUtils.bytesToDoubleLittleEndian(record, Z, DOUBLE_LENGTH);
		mRange[1] = ByteUtils.bytesToDoubleLittleEndian(record, Z + DOUBLE_LENGTH, DOUBLE_LENGTH);
		mArray = new double[numPoints];
		for(int idx = 0; idx < numPoints;idx++)
			mArray[idx] = ByteUtils.bytesToDoubleLittleEndian(record, Z + (2 * DOUBLE_LENGTH) + (idx * DOUBLE_LENGTH), DOUBLE_LENGTH);
	}

	public String asString() {
		return EnumSHPs.POLY_LINEZ.getShapeType();
	}

	/**
	 * Worked example with 8-byte doubles, 1 part and 2 points: X = 48, Y = 80, Z = 112, and the
	 * length is 144.
	 */
	public int getLength() {
		int X = 44 + (4 * numParts);
		int Y = X + (2 * DOUBLE_LENGTH * numPoints);
		int Z = Y + (2 * DOUBLE_LENGTH) + (DOUBLE_LENGTH * numPoints);
		return (Z + (2 * DOUBLE_LENGTH) + (DOUBLE_LENGTH * numPoints));
	}

	public double getMMax() {
		return mRange[1];
	}

	public double getMMin() {
		return mRange[0];
	}

	public int getShape() {
		return EnumSHPs.POLY_LINEZ.getValue();
	}

	public double getXMax() {
		return box[2];
	}

	public double getXMin() {
		return box[0];
	}

	public double getYMax() {
		return box[3];
	}

	public double getYMin() {
		return box[1];
	}

	public double getZMax() {
		return zRange[1];
	}

	public double getZMin() {
		return zRange[0];
	}

	/**
	 * Sizes the buffer with getLength and writes the sections in the order the constructor reads
	 * them. Each loop indexes parts, points, zArray and mArray by the counts, so no count may
	 * exceed the length of its array.
	 */
	public byte[] toBytes() {
		byte[] result = new byte[getLength()];
		ByteUtils.longToBytesLittleEndian(getShape(), 0, 4, result);
		writeBox(result, 4, box);
		ByteUtils.longToBytesLittleEndian(numParts, 36, 4, result);
		ByteUtils.longToBytesLittleEndian(numPoints, 40, 4, result);
		for (int i = 0; i < numParts; i++)
			ByteUtils.longToBytesLittleEndian(parts[i], 44 + (i * 4), 4, result);
		int X = 44 + (4 * numParts);
		for(int i = 0; i < numPoints; i++) {
			byte[] pointRecord = points[i].toBytes(false);
			System.arraycopy(pointRecord, 0, result, X + (i * (pointRecord.length)), pointRecord.length);
		}
		// This is the same Z-range offset as in the constructor: 16 bytes of XY per point after
		// the part indices.
		int Y = X + (16 * numPoints);

		ByteUtils.doubleToBytesLittleEndian(zRange[0], Y, DOUBLE_LENGTH, result);
		ByteUtils.doubleToBytesLittleEndian(zRange[1], Y + DOUBLE_LENGTH, DOUBLE_LENGTH, result);
		for(int idx = 0; idx < numPoints;idx++)
			ByteUtils.doubleToBytesLittleEndian(zArray[idx], Y + (2 * DOUBLE_LENGTH) + (DOUBLE_LENGTH * idx), DOUBLE_LENGTH, result);
		int Z = Y + 16 + (8 * numPoints);
		ByteUtils.doubleToBytesLittleEndian(mRange[0], Z, DOUBLE_LENGTH, result);
		ByteUtils.doubleToBytesLittleEndian(mRange[1], Z + DOUBLE_LENGTH, DOUBLE_LENGTH, result);
		for(int idx = 0; idx < numPoints;idx++)
			ByteUtils.doubleToBytesLittleEndian(mArray[idx], Z + (2 * DOUBLE_LENGTH) + (DOUBLE_LENGTH * idx), DOUBLE_LENGTH, result);

		return result;
	}

	public double[] getBox() {
		return box;
	}

	public void setBox(double[] box) {
		this.box = box;
	}

	public int getNumParts() {
		return numParts;
	}

	/**
	 * Changes only the count that getLength and toBytes read. The parts array is left as it is, so
	 * set both together.
	 */
	public void setNumParts(int numParts) {
		this.numParts = numParts;
	}

	public int getNumPoints() {
		return numPoints;
	}

	/**
	 * Like setNumParts, this changes only the count, and points, zArray and mArray must stay at
	 * least this long for toBytes.
	 */
	public void setNumPoints(int numPoints) {
		this.numPoints = numPoints;
	}

	public int[] getParts() {
		return parts;
	}

	public void setParts(int[] parts) {
		this.parts = parts;
	}

	public Point[] getPoints() {
		return points;
	}

	public void setPoints(Point[] points) {
		this.points = points;
	}

	/**
	 * Returns the live {min, max} array, so writes through it change what getZMin, getZMax and
	 * toBytes see.
	 */
	public double[] getZRange() {
		return zRange;
	}

	public void setZRange(double[] range) {
		zRange = range;
	}

	public double[] getZArray() {
		return zArray;
	}

	public void setZArray(double[] array) {
		zArray = array;
	}

	/**
	 * Returns the live {min, max} array that getMMin, getMMax and toBytes read.
	 */
	public double[] getMRange() {
		return mRange;
	}

	public void setMRange(double[] range) {
		mRange = range;
	}

	public double[] getMArray() {
		return mArray;
	}

	public void setMArray(double[] array) {
		mArray = array;
	}

}
