/*
 * Reads a .shp file one record at a time and pairs each geometry with the next row of the .dbf
 * file that has the same base name. The constructor reads the 100-byte header and opens the .dbf.
 * next() then decodes record headers and contents until the bytes read reach the header's length.
 * close() releases both streams.
 */
package com.ixnovia.io.shp;

import com.ixnovia.io.ByteUtils;
import com.ixnovia.io.dbf.DBFHeader;
import com.ixnovia.io.dbf.DBFReader;
import com.ixnovia.io.shp.shapes.EnumSHPs;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SHPFileReader implements Closeable {
	private InputStream in;
	private long readBytes;
	private SHPSHXFileHeader header;
	private final DBFReader dbfReader;
	public final File dbfFile;
	
	
	public SHPFileReader( File file ) throws Exception {
		// Swaps the last three characters of the name, so "roads.shp" gives "roads.dbf" in the
		// same directory.
		String dbfname = file.getName().substring(0,file.getName().length()-3)+"dbf";
		dbfFile = new File(file.getParent(), dbfname);
		in = new FileInputStream(file);
		
		try {
			byte[] headerBytes = new byte[SHPSHXFileHeader.SIZE];
			read(headerBytes);
			readBytes = headerBytes.length;
			
			header = new SHPSHXFileHeader(headerBytes);
			dbfReader = new DBFReader(dbfFile);
		} catch (Exception ex) {
			close();
			throw ex;
		}
	}
	
	public SHPSHXFileHeader getHeader() {
		return header;
	}
	
	public DBFHeader getDBFHeader() {
		return dbfReader.getHeader();
	}
	
	private int available() throws IOException{
		// the file length read from the header is in 16-bit words
		if (readBytes >= header.getFileLength() * 2L) 
			return 0;
		return in.available();
	}
	
	public ShapefileRecord next() throws Exception {
		// Returns null at the end, whether the header's length has been reached or the stream has
		// nothing left.
		if (available()<=0) return null;
		
		byte[] number = new byte[4];
		byte[] length = new byte[4];
			
		read(number);
		read(length);
		
		int recLength = (int)ByteUtils.bytesToLongBigEndian(length, 0, 4);
		// the record length is in 16-bit words and must fit in the rest of the file
		if (recLength < 0 || recLength * 2L > in.available())
			throw new IOException("Invalid record length: " + recLength);
		byte[] record = new byte[recLength*2];
			
		read(record);
		readBytes += 8 + record.length;
		
		int num = (int)ByteUtils.bytesToLongBigEndian(number, 0, 4);
		// each record is read by its own type (its first 4 bytes), so Null records may sit among others
		ShapefileRecord rec = ShapeFactory.newShapeRecord(EnumSHPs.getType((int)ByteUtils.bytesToLongLittleEndian(record, 0, 4)), record);
		rec.setNumber(num);
		// Takes the next .dbf row, so attribute rows must be in the same order as the shape
		// records.
		rec.dbfData = dbfReader.nextRecord();
		return rec;
	}
	
	private int read(byte[] result) throws IOException{
		return in.read(result);
	}

	@Override
	public void close() throws IOException {
		try{
			if (in!=null)
				in.close();
		} finally {
			if (dbfReader!=null)
				dbfReader.close();
		}
	}
}
