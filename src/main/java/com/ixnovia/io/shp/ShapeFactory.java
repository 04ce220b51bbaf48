/*
 * Creates shape records from raw content by handing it to the shape type, and builds point records
 * from coordinates.
 */
package com.ixnovia.io.shp;

import com.ixnovia.io.ByteUtils;
import com.ixnovia.io.shp.shapes.EnumSHPs;

public class ShapeFactory {
	private ShapeFactory(){}
	
	public static final ShapefileRecord newPointShape(int number, double lat, double lng) throws Exception {
		byte[] pointData = new byte[20];
		// Longitude goes in as X at byte 4 and latitude as Y at byte 12; bytes 0 to 3, the shape
		// type slot, are not set here.
		ByteUtils.doubleToBytesLittleEndian(lng, 4, 8, pointData);
		ByteUtils.doubleToBytesLittleEndian(lat, 12, 8, pointData);
		ShapefileRecord result = ShapeFactory.newShapeRecord(EnumSHPs.POINT, pointData);
		result.setNumber(number);
		return result;
	}
	
	public static final ShapefileRecord newShapeRecord(EnumSHPs shape, byte[] record ) throws Exception {
		return shape.create(record);
	}
}
