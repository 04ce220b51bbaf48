package com.ixnovia.io.shp.shapes;

public class PolyLineM extends PolyLine {
	public final double[] MRange = new double[2];
	public double[] MArray;

	public PolyLineM(byte[] record) {
		super(record);
		MArray = new double[numPoints];
	}

	public int getLength() {
		return super.getLength() + 16 + (8 * MArray.length);
	}

	/**
	 * super.toBytes sizes by this getLength and writes this shape type; trailing M bytes stay
	 * zero.
	 */
	public byte[] toBytes() {
		byte[] result = super.toBytes();

		return result;
	}

	public int getShape() {
		return EnumSHPs.POLY_LINEM.getValue();
	}

	public String asString() {
		return EnumSHPs.POLY_LINEM.getShapeType() + " " + parts.length;
	}
}
