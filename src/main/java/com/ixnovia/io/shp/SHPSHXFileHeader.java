/*
 * Holds the 100-byte header shared by .shp and .shx files: file code, file length, version, shape
 * type and the X, Y, Z and M ranges. It is built either from raw bytes when reading or from a
 * record list when writing. toBytes lays the fields out with the code and length big-endian and
 * the rest little-endian.
 */
package com.ixnovia.io.shp;

import com.ixnovia.io.ByteUtils;
import com.ixnovia.io.shp.shapes.EnumSHPs;

/**
 * 100 byte header
 *
 */
public class SHPSHXFileHeader {
	public static final int SIZE = 100;
	
	/**
	 * Fixed values written at bytes 0 and 28; the byte constructor does not read them back, so
	 * they keep these defaults.
	 */
	private int fileCode = 9994;
	private int fileLength;
	private int version = 1000;
	private int shapeType;
	private double xMin;
	private double xMax;
	private double yMin;
	private double yMax;
	private double zMin;
	private double zMax;
	private double mMin;
	private double mMax;
	
	public SHPSHXFileHeader( byte[] bytes ) {
		// Kept as stored, in 16-bit words; the reader multiplies it by two to compare it with the
		// bytes read.
		fileLength = (int)ByteUtils.bytesToLongBigEndian(bytes, 24, 4);
		shapeType = (int)ByteUtils.bytesToLongLittleEndian(bytes, 32, 4);
		// The box is stored as xMin, yMin, xMax, yMax, so these reads are not in field order.
		xMin = ByteUtils.bytesToDoubleLittleEndian(bytes, 36, 8);
		yMin = ByteUtils.bytesToDoubleLittleEndian(bytes, 44, 8);
		xMax = ByteUtils.bytesToDoubleLittleEndian(bytes, 52, 8);
		yMax = ByteUtils.bytesToDoubleLittleEndian(bytes, 60, 8);
		zMin = ByteUtils.bytesToDoubleLittleEndian(bytes, 68, 8);
		zMax = ByteUtils.bytesToDoubleLittleEndian(bytes, 76, 8);
		mMin = ByteUtils.bytesToDoubleLittleEndian(bytes, 84, 8);
		mMax = ByteUtils.bytesToDoubleLittleEndian(bytes, 92, 8);
	}
	
	public SHPSHXFileHeader( int fileLength, int shapeType,
			double xMin, double xMax,
			double yMin, double yMax,
			double zMin, double zMax,
			double mMin, double mMax ) {
		this.fileLength = fileLength;
		this.shapeType = shapeType;
		this.xMin = xMin; this.xMax = xMax;
		this.yMin = yMin; this.yMax = yMax;
		this.zMin = zMin; this.zMax = zMax;
		this.mMin = mMin; this.mMax = mMax;
	}
	
	public SHPSHXFileHeader( ShapefileRecordList list, boolean shpOrShx ) throws Exception {
		// Must come first, because the list's accessors throw unless recalculate ran at the list's
		// current size.
		list.recalculate();
		this.fileLength = (shpOrShx)? getShapeFileLength(list) : getSHXFileLength(list);
		this.shapeType = list.shapeType();
		this.xMin = list.xMin();
		this.xMax = list.xMax();
		this.yMin = list.yMin();
		this.yMax = list.yMax();
		this.zMin = list.zMin();
		this.zMax = list.zMax();
		this.mMin = list.mMin();
		this.mMax = list.mMax();
	}
	
	private int getShapeFileLength(ShapefileRecordList list){
		return list.getTotalLength();
	}
	
	private int getSHXFileLength(ShapefileRecordList list){
		// Each .shx entry is 8 bytes, so three records give 100 + 24 = 124 bytes.
		return SIZE + (list.size()*8);
	}

	public byte[] toBytes() {
		byte[] result = new byte[SHPSHXFileHeader.SIZE];
		
		ByteUtils.longToBytesBigEndian(fileCode, 0, 4, result);
		
		// Converts bytes to 16-bit words, so 124 bytes is written as 62; bytes 4 to 23 stay zero.
		ByteUtils.longToBytesBigEndian(fileLength/2, 24, 4, result);
		ByteUtils.longToBytesLittleEndian(version, 28, 4, result);
		ByteUtils.longToBytesLittleEndian(shapeType, 32, 4, result);
		
		ByteUtils.doubleToBytesLittleEndian(xMin, 36, 8, result);
		ByteUtils.doubleToBytesLittleEndian(yMin, 44, 8, result);
		
		ByteUtils.doubleToBytesLittleEndian(xMax, 52, 8, result);
		ByteUtils.doubleToBytesLittleEndian(yMax, 60, 8, result);
		
		ByteUtils.doubleToBytesLittleEndian(zMin, 68, 8, result);
		ByteUtils.doubleToBytesLittleEndian(zMax, 76, 8, result);
		
		ByteUtils.doubleToBytesLittleEndian(mMin, 84, 8, result);
		ByteUtils.doubleToBytesLittleEndian(mMax, 92, 8, result);
		
		return result;
	}
	
	public int getFileCode() { return fileCode; }
	public int getFileLength() { return fileLength; }
	public int getVersion() { return version; }
	public int getShapeType() { return shapeType; }
	
	public double getXMin() { return xMin; }
	public double getXMax() { return xMax; }
	public double getYMin() { return yMin; }
	public double getYMax() { return yMax; }
	public double getZMin() { return zMin; }
	public double getZMax() { return zMax; }
	public double getMMin() { return mMin; }
	public double getMMax() { return mMax; }
	
	public EnumSHPs getShapeEnum() {
		return EnumSHPs.getType(shapeType);
	}
}
