/*
 * Reads and writes a polyline record in this byte layout: a 4-byte little-endian shape type, a
 * 32-byte bounding box at offset 4, the part and point counts at offsets 36 and 40, one start
 * index per part from offset 44, and then 16 bytes of X and Y per point. The byte constructor
 * parses this layout. toBytes and getLength rebuild it from the public count fields, so those
 * counts must match the array lengths. getShape and getLength are called on the runtime object, so
 * a subclass that overrides them changes the type written and the buffer size.
 */
package com.ixnovia.io.shp.shapes;

import com.ixnovia.io.ByteUtils;
import com.ixnovia.io.shp.ShapefileRecord;

public class PolyLine extends ShapefileRecord {
	public int numParts;
	public int numPoints;
	public double[] box;
	public Point[] points;
	public int[] parts;

	public PolyLine() {
		numParts = 0;
		numPoints = 0;
		points = new Point[0];
		parts = new int[0];
		box = calculateBox(points);

	}

	/**
	 * Stores the caller's arrays themselves, so later edits to their contents show up in toBytes,
	 * but the box is not recomputed.
	 */
	public PolyLine(Point[] _points, int[] _parts) {
		numParts = _parts.length;
		numPoints = _points.length;
		points = _points;
		parts = _parts;
		box = calculateBox(points);

	}

	public PolyLine(byte[] record) {
		box = readBox(record, 4);
		numParts = (int)ByteUtils.bytesToLongLittleEndian(record, 36, 4);
		numPoints = (int)ByteUtils.bytesToLongLittleEndian(record, 40, 4);
		// The check uses long arithmetic so that large counts cannot overflow int. For example, 2
		// parts and 5 points need 44 + 8 + 80 = 132 bytes.
		if (numParts < 0 || numPoints < 0 || 44L + (4L * numParts) + (16L * numPoints) > record.length)
			throw new IllegalArgumentException("Record too short for " + numParts + " parts and " + numPoints + " points");
		parts = new int[numParts];
		for (int i = 0; i < numParts; i++)
			parts[i] = (int)ByteUtils.bytesToLongLittleEndian(record, 44 + i * 4, 4);
		// Point data starts right after the part indices, at 4 bytes per part.
		int X = 44 + (4 * numParts);
		points = new Point[numPoints];
		for(int i = 0;i < numPoints; i++) {
			// wrap the raw XY pair in a point record (shape type 1)
			byte[] pointRecord = new byte[Point.LENGTH];
			pointRecord[0] = (byte) EnumSHPs.POINT.getValue();
			System.arraycopy(record, X + (i * 16), pointRecord, 4, 16);
			points[i] = new Point(pointRecord);
		}
	}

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
		return result;
	}

	public int getLength() {
		return (44 + (4 * numParts) + (16 * numPoints));
	}

	public int getShape() {
		return EnumSHPs.POLY_LINE.getValue();
	}

	public double getXMin() {
		return box[0];
	}

	public double getXMax() {
		return box[2];
	}

	public double getYMin() {
		return box[1];
	}

	public double getYMax() {
		return box[3];
	}

	public double getZMin() {
		return 0;
	}

	public double getZMax() {
		return 0;
	}

	public double getMMin() {
		return 0;
	}

	public double getMMax() {
		return 0;
	}

	public String asString() {
		return EnumSHPs.POLY_LINE.getShapeType() + " " + parts.length;
	}
}
