/*
 * Writes the .shx index: a header sized for 8 bytes per record, then each record's offset and
 * content length in 16-bit words. It closes the stream when done.
 */
package com.ixnovia.io.shp;

import java.io.OutputStream;

public class SHXFileWriter {
	private OutputStream out;
	
	public SHXFileWriter( OutputStream os ) {
		this.out = os;
	}
	
	public void write( ShapefileRecordList list ) throws Exception {
		SHPSHXFileHeader header = new SHPSHXFileHeader(list, false);
		out.write(header.toBytes());
		out.flush();
		
		for (int i=0; i<list.size(); i++){
			ShapefileRecord rec = list.get(i);
			rec.setNumber(i);
			
			out.write(list.getHeaderForShape(i));

			out.flush();
		}
		out.close();
	}
}
