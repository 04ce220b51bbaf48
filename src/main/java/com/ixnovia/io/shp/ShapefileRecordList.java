/*
 * Keeps shape records in order and caches the totals a file header needs: byte length, shape type
 * and the X, Y, Z and M ranges. recalculate() fills the cache and remembers the list size. Each
 * cached accessor throws if the size has changed since then, so callers must recalculate after
 * adding or removing records. getTotalLength and getHeaderForShape work out their values afresh on
 * every call.
 */
package com.ixnovia.io.shp;

import com.ixnovia.io.ByteUtils;
import com.ixnovia.io.shp.shapes.EnumSHPs;

import java.util.ArrayList;

public class ShapefileRecordList extends ArrayList<ShapefileRecord> {
	private static final long serialVersionUID = -2385574361345044663L;

	/**
	 * Size at the last recalculate; only the count is compared, so replacing a record at the same
	 * size does not force a new recalculate.
	 */
	private int recalculationSize = 0;
	private int fileLength;
	private int shapeType;
	
	private double xMin;
	private double xMax;
	private double yMin;
	private double yMax;
	private double zMin;
	private double zMax;
	private double mMin;
	private double mMax;
	
	public void recalculate() {
		recalculationSize = size();
		
		fileLength = SHPSHXFileHeader.SIZE;
		
		// If there are no non-Null records, the ranges stay at these infinities and shapeType
		// keeps its earlier value (0 on first use).
		xMin = Double.POSITIVE_INFINITY;
		xMax = Double.NEGATIVE_INFINITY;
		yMin = Double.POSITIVE_INFINITY;
		yMax = Double.NEGATIVE_INFINITY;
		zMin = Double.POSITIVE_INFINITY;
		zMax = Double.NEGATIVE_INFINITY;
		mMin = Double.POSITIVE_INFINITY;
		mMax = Double.NEGATIVE_INFINITY;
		
		double myXMin, myXMax, myYMin, myYMax, myZMin, myZMax, myMMin, myMMax;
		
		for (int i=0; i<size(); i++){
			fileLength += (8+get(i).getLength()); //8 is for the record header (8 bytes, 2 4-byte integers)
			// Null records have no type or box of their own to add.
			if (get(i).getShape() == EnumSHPs.NULL_SHAPE.getValue()) continue;
			// Taken from the last record that is not Null; the records' types are not compared.
			shapeType = get(i).getShape();
			
			myXMin = get(i).getXMin();
			if (myXMin < xMin) xMin = myXMin;
			
			myXMax = get(i).getXMax();
			if (myXMax > xMax) xMax = myXMax;
			
			myYMin = get(i).getYMin();
			if (myYMin < yMin) yMin = myYMin;
			
			myYMax = get(i).getYMax();
			if (myYMax > yMax) yMax = myYMax;
			
			myZMin = get(i).getZMin();
			if (myZMin < zMin) zMin = myZMin;
			
			myZMax = get(i).getZMax();
			if (myZMax > zMax) zMax = myZMax;
			
			myMMin = get(i).getMMin();
			if (myMMin < mMin) mMin = myMMin;
			
			myMMax = get(i).getMMax();
			if (myMMax > mMax) mMax = myMMax;
		}
	}
	
	/**
	 * used by the shx
	 */
	public byte[] getHeaderForShape( int idx ) {
		byte[] result = new byte[8];
		
		int offset = 0;
		// Sums the bytes of all earlier records, including their 8-byte headers; this walks the
		// list on each call.
		for (int i=0; i<idx; i++){
			offset += (get(i).getLength()+8);
		}
		
		// 50 words is the 100-byte file header, so a first record of 20 bytes puts record 1 at 50
		// + 28/2 = 64 words.
		ByteUtils.longToBytesBigEndian(50+(offset/2), 0, 4, result);
		ByteUtils.longToBytesBigEndian(get(idx).getLength()/2, 4, 4, result);
		
		return result;
	}
	
	public int getTotalLength() {
		// Same total as fileLength after recalculate, but counted now and without the size check.
		int result = SHPSHXFileHeader.SIZE;
		
		for (ShapefileRecord rec : this){
			result += (rec.getLength()+8);
		}
		return result;
	}
	
	public int fileLength() throws Exception {
		assertRecalculationNeeded();
		return fileLength;
	}
	
	public int shapeType() throws Exception {
		assertRecalculationNeeded();
		return shapeType;
	}
	
	public double xMin() throws Exception {
		assertRecalculationNeeded();
		return xMin;
	}
	
	public double xMax() throws Exception {
		assertRecalculationNeeded();
		return xMax;
	}
	
	public double yMin() throws Exception {
		assertRecalculationNeeded();
		return yMin;
	}
	
	public double yMax() throws Exception {
		assertRecalculationNeeded();
		return yMax;
	}
	
	public double zMin() throws Exception {
		assertRecalculationNeeded();
		return zMin;
	}
	
	public double zMax() throws Exception {
		assertRecalculationNeeded();
		return zMax;
	}
	
	public double mMin() throws Exception {
		assertRecalculationNeeded();
		return mMin;
	}
	
	public double mMax() throws Exception {
		assertRecalculationNeeded();
		return mMax;
	}
	
	private void assertRecalculationNeeded() throws Exception {
		if (recalculationSize!=size())
			throw new Exception("Need to recalculate SHP record List");
	}
}
