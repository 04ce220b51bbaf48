/*
 * Base for every shape kind. Subclasses supply the content bytes, their length and the bounds,
 * while this class keeps the record number and the matching .dbf row and builds the 8-byte record
 * header. Shared helpers read, write and compute a 2D bounding box as four doubles in xMin, yMin,
 * xMax, yMax order.
 */
package com.ixnovia.io.shp;

import com.ixnovia.io.ByteUtils;
import com.ixnovia.io.shp.shapes.Point;

public abstract class ShapefileRecord {
	protected static int DOUBLE_LENGTH = 8; //bytes in double
	
	/*
	 * Shapefile Record (not .shx)
	 * 
	 * Position	Field		Value		Type	Byte order
	 * Byte 0	Record Number 	1+		Integer	Big Endian
	 * Byte 4	Content Length 	#		Integer	Big Endian
	 * Byte 8	Content			--		--		--
	 *
	 */
	
	
	protected int number;
	/**
	 * Attribute values for this record's .dbf row; the reader fills them and the DBF writer takes
	 * them as they are.
	 */
	protected Object[] dbfData;
	
	/**
	 * Content size in bytes, not counting the 8-byte record header; callers add the 8 themselves.
	 */
	public abstract int getLength();
	
	public abstract byte[] toBytes();
	
	public abstract int getShape();
	
	public abstract double getXMin();
	public abstract double getXMax();

	public abstract double getYMin();	
	public abstract double getYMax();

	public abstract double getZMin();
	public abstract double getZMax();

	public abstract double getMMin();
	public abstract double getMMax();
	
	public void setNumber(int number){
		this.number = number;
	}
	
	public int getNumber() {
		return number;
	}
	
	public void setDBFData(Object[] data) {
		dbfData = data;
	}
	
	public Object[] getDBFData() {
		return dbfData;
	}
	
	public final byte[] getRecordHeader() {
		byte[] result = new byte[8];
		
		ByteUtils.longToBytesBigEndian(number, 0, 4, result);
		// Lengths in the header are in 16-bit words, so 20 content bytes are written as 10.
		ByteUtils.longToBytesBigEndian(getLength()/2, 4, 4, result);
		
		return result;
	}
	
	/**
	 * @param offset in bytes
	 * @return double array with xMin...yMax values
	 */
	protected double[] readBox( byte[] record, int offset ) {
		
		double xMin = ByteUtils.bytesToDoubleLittleEndian(record, offset, 8);
		double yMin = ByteUtils.bytesToDoubleLittleEndian(record, offset+8, 8);
		
		double xMax = ByteUtils.bytesToDoubleLittleEndian(record, offset+16, 8);
		double yMax = ByteUtils.bytesToDoubleLittleEndian(record, offset+24, 8);
		
		return new double[]{xMin, yMin, xMax, yMax};
	}
	
	/**
	 * @param offset in bytes
	 * @param box array containing xMin...yMax values in that order
	 */
	protected void writeBox( byte[] record, int offset, double[] box ) {
		
		ByteUtils.doubleToBytesLittleEndian(box[0], offset, 8, record);
		ByteUtils.doubleToBytesLittleEndian(box[1], offset+8, 8, record);
		
		ByteUtils.doubleToBytesLittleEndian(box[2], offset+16, 8, record);
		ByteUtils.doubleToBytesLittleEndian(box[3], offset+24, 8, record);
		
	}
	
	protected double[] calculateBox(Point[] points) {
		// Starts at the opposite infinities so the first point sets every bound; an empty array
		// returns them unchanged.
		double xMin = Double.POSITIVE_INFINITY;
		double xMax = Double.NEGATIVE_INFINITY;
		
		double yMin = Double.POSITIVE_INFINITY;
		double yMax = Double.NEGATIVE_INFINITY;
		
		double myXMin;
		double myXMax;
		double myYMin;
		double myYMax;
		
		for (int i=0; i<points.length; i++){
			myXMin = points[i].getXMin();
			if (myXMin < xMin) xMin = myXMin;
			
			myXMax = points[i].getXMax();
			if (myXMax > xMax) xMax = myXMax;
			
			myYMin = points[i].getYMin();
			if (myYMin < yMin) yMin = myYMin;
			
			myYMax = points[i].getYMax();
			if (myYMax > yMax) yMax = myYMax;
		}
		
		return new double[]{xMin, yMin, xMax, yMax};
	}
	
	@Override
	public final String toString(){
		// Final, so every subclass prints as number:text using its own asString().
		return getNumber()+":"+asString();
	}
	
	public abstract String asString();
}
