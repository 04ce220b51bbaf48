/*
 * Holds a polygon record in the same byte layout as a polyline: shape type, bounding box, part and
 * point counts, part-start indices and 16-byte XY points. One constructor parses that layout from
 * bytes. The other builds the parts, points and bounding box from a set of rings, placing each
 * ring's points one after another. toBytes and getLength rebuild the bytes from the public count
 * fields, and asString prints the box, part starts and points as text.
 */
package com.ixnovia.io.shp.shapes;

import com.ixnovia.apputils.PointXY;
import com.ixnovia.apputils.PointXYMath;
import com.ixnovia.io.ByteUtils;
import com.ixnovia.io.shp.ShapefileRecord;

public class Polygon extends ShapefileRecord {
	public int numParts;
	public int numPoints;
	/**
	 * Allocated here because the ring constructor fills it in place. The byte constructor replaces
	 * it with the array returned by readBox.
	 */
	public double[] box = new double[4];
	public Point[] points;
	public int[] parts;

	public Polygon(byte[] record) {
		box = readBox(record, 4);
		numParts = (int)ByteUtils.bytesToLongLittleEndian(record, 36, 4);
		numPoints = (int)ByteUtils.bytesToLongLittleEndian(record, 40, 4);
		// Long arithmetic keeps large counts from overflowing int. For example, 1 part and 4
		// points need 44 + 4 + 64 = 112 bytes.
		if (numParts < 0 || numPoints < 0 || 44L + (4L * numParts) + (16L * numPoints) > record.length)
			throw new IllegalArgumentException("Record too short for " + numParts + " parts and " + numPoints + " points");
		parts = new int[numParts];
		for (int i = 0;i < numParts; i++)
			parts[i] = (int)ByteUtils.bytesToLongLittleEndian(record, 44 + (i * 4), 4);
		int X = 44 + (4 * numParts);
		points = new Point[numPoints];
		for(int i = 0;i < numPoints; i++) {
			byte[] pointRecord = new byte[Point.LENGTH];
			pointRecord[0] = (byte) EnumSHPs.POINT.getValue();
			System.arraycopy(record, X + (i * 16), pointRecord, 4, 16);
			points[i] = new Point(pointRecord);
		}
	}

	/**
	 * Each part entry is the index of its ring's first point in the flat points array. For
	 * example, rings of 5 and 4 points give parts {0, 5} and numPoints 9. With no rings, or only
	 * empty ones, the box keeps its inverted starting values.
	 */
	public Polygon(PointXYMath.PointXYArray[] rings) {
		// box is {xMin, yMin, xMax, yMax}; start inverted so the first point sets it
		box[0] = Double.MAX_VALUE;
		box[1] = Double.MAX_VALUE;
		box[2] = -Double.MAX_VALUE;
		box[3] = -Double.MAX_VALUE;

		numParts = rings.length;
		parts = new int [numParts];
		numPoints = 0;
		for(PointXYMath.PointXYArray r : rings)
			numPoints += r.length();
		int partStart = 0;
		for (int i = 0; i < numParts; i++) {
			parts[i] = partStart;
			partStart += rings[i].length();
		}
		points = new Point[numPoints];
		int idx = 0;
		for(int ringIdx = 0;ringIdx < rings.length;ringIdx++) {
			for(int pointIdx = 0;pointIdx < rings[ringIdx].length();pointIdx++) {
				PointXY xy = rings[ringIdx].get(pointIdx);
				// The four comparisons are independent, so a single point can set both the minimum
				// and the maximum on an axis.
				if (box[0] > xy.getX())
					box[0] = xy.getX();
				if (box[1] > xy.getY())
					box[1] = xy.getY();
				if (box[2] < xy.getX())
					box[2] = xy.getX();
				if (box[3] < xy.getY())
					box[3] = xy.getY();
				points[idx] = new Point(xy.getX(), xy.getY());
				idx++;
			}
		}
	}

	public byte[] toBytes() {
		byte[] result = new byte[getLength()];
		// Only byte 0 is set, and the other three bytes of the little-endian type stay zero. This
		// reads back as the same int as long as the value fits in one byte.
		result[0] = (byte) EnumSHPs.POLYGON.getValue();
		writeBox(result, 4, box);
		ByteUtils.longToBytesLittleEndian(numParts, 36, 4, result);
		ByteUtils.longToBytesLittleEndian(numPoints, 40, 4, result);
		for (int i = 0; i < numParts; i++)
			ByteUtils.longToBytesLittleEndian(parts[i], 44 + (i * 4), 4, result);
		// Points start after the header and the 4-byte part indices, matching the offset used in
		// the byte constructor.
		int X = 44 + (4 * numParts);
		for(int i = 0; i < numPoints; i++) {
			try {
				byte[] pointRecord = points[i].toBytes(false);
				System.arraycopy(pointRecord, 0, result, X + (i * (pointRecord.length)), pointRecord.length);
			} catch (Exception e) {
			}
		}

		return result;
	}

	public int getLength() {
		return (44 + (4 * numParts) + (16 * numPoints));
	}

	public int getShape() {
		return EnumSHPs.POLYGON.getValue();
	}

	public double getXMin() { return box[0]; }
	public double getXMax() { return box[2]; }
	public double getYMin() { return box[1]; }
	public double getYMax() { return box[3]; }
	public double getZMin() { return 0; }
	public double getZMax() { return 0; }
	public double getMMin() { return 0; }
	public double getMMax() { return 0; }

	public String asString() {
		// The output begins with a space and puts the box, the part starts and the points on
		// separate lines. With zero parts or zero points, those lines end right after their
		// labels.
		StringBuffer buff = new StringBuffer();

		buff.append(" Box {");
		buff.append(getXMin() + " " + getYMin() + " " + getXMax() + " " + getYMax());
		buff.append("}");
		buff.append("\n");
		buff.append("Parts: ");
		if (numParts > 0)
			buff.append(parts[0]);
		for(int i = 1;i < numParts; i++)
			buff.append("," + parts[i]);
		buff.append("\n");

		buff.append("Points: ");
		if (numPoints > 0)
			buff.append("(" + points[0].getX() + "," + points[0].getY() + ")");
		for(int i = 1;i < numPoints; i++)
			buff.append(" , " + "(" + points[i].getX() + "," + points[i].getY() + ")");

		return buff.toString();
	}
}
