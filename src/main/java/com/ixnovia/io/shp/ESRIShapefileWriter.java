/*
 * Writes a list of shapefile records as four files sharing one base name: attribute rows (.dbf),
 * geometry (.shp), an offset index (.shx) and a projection text (.prj). The constructor only fixes
 * the paths and creates the directory. writeAll then writes the files in that order, each writer
 * walking the same list, so row i of the .dbf, record i of the .shp and entry i of the .shx
 * describe the same shape.
 */
package com.ixnovia.io.shp;

import com.ixnovia.io.dbf.DBFField;
import com.ixnovia.io.dbf.DBFWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;

public class ESRIShapefileWriter {
	private DBFField[] dbfFields;
	private File dbfFile;
	private File shpFile;
	private File shxFile;
	private File prjFile;
	
	public ESRIShapefileWriter(String dir, String name, DBFField[] dbfFields) {
		File root = new File(dir);
		// Creates the directory if needed so the streams opened later can create their files
		// there.
		root.mkdirs();
		
		this.dbfFields = dbfFields;
		dbfFile = new File(dir, name+".dbf");
		shpFile = new File(dir, name+".shp");
		shxFile = new File(dir, name+".shx");
		prjFile = new File(dir, name+".prj");
	}
	
	public Collection<File> writeAll( ShapefileRecordList list ) throws Exception {
		writeDBF(list);
		writeSHP(list);
		writeSHX(list);
		writePRJ();
		
		ArrayList<File> result = new ArrayList<File>();
		result.add(dbfFile);
		result.add(shpFile);
		result.add(shxFile);
		result.add(prjFile);
		
		return result;
	}
	
	private void writeDBF( ShapefileRecordList list ) throws Exception {
		FileOutputStream fos = new FileOutputStream(dbfFile);
		
		try {
			DBFWriter dbf = new DBFWriter();
			dbf.setFields(dbfFields);
			for (int i=0; i<list.size(); i++){
				dbf.addRecord(list.get(i).getDBFData());
			}
			dbf.write(fos);
		} finally {
			fos.flush();
			fos.close();
		}
	}	
	
	private void writeSHP( ShapefileRecordList list )  throws Exception {
		// The stream passed to the constructor is not used on this path: writeSHP opens and closes
		// its own stream on the .shp path.
		SHPFileWriter out = new SHPFileWriter(null);
		out.writeSHP(list, shpFile.getAbsolutePath());
	}
	
	private void writeSHX( ShapefileRecordList list )  throws Exception {
		FileOutputStream fos = new FileOutputStream(shxFile);
		try {
			SHXFileWriter out = new SHXFileWriter(fos);
			out.write(list);
		} finally {
			fos.flush();
			fos.close();
		}
	}	
	
	private void writePRJ() throws Exception {
		PJRFileWriter out = new PJRFileWriter();
		out.write(prjFile);
	}

}
