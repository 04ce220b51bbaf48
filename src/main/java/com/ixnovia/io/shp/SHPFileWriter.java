/*
 * Writes a header followed by every record to a .shp stream, numbering the records from 1 as it
 * goes, and closes the stream when done.
 */
package com.ixnovia.io.shp;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class SHPFileWriter {

	private OutputStream os;
	
	public SHPFileWriter( OutputStream os ){
		this.os = os;
	}
	
	public void write( ShapefileRecordList list ) throws Exception {
		write(list, os);
	}
	
	public void write(ShapefileRecordList list, OutputStream out ) throws Exception {
		// true selects the .shp length: the sum of all record sizes plus their headers, in bytes.
		SHPSHXFileHeader header = new SHPSHXFileHeader(list,true);
		out.write(header.toBytes());
		out.flush();

		for (int i=0; i<list.size(); i++){
			writeShapefileRecord(list.get(i), i, out);
		}
		
		out.close();
	}
	
	private void writeShapefileRecord( ShapefileRecord rec, int index, OutputStream out ) throws Exception {
		// Overwrites the record's own number, so the list's records keep these 1-based numbers
		// afterwards.
		rec.setNumber(index+1);
		out.write(rec.getRecordHeader());
		out.write(rec.toBytes());
		out.flush();
	}
	
	public void writeSHP( ShapefileRecordList list, String shpFile ) throws Exception {
		FileOutputStream fos = new FileOutputStream(shpFile);
		try	{
			write(list, fos );
		} finally {
			fos.flush();
			fos.close();
		}
	}
}
