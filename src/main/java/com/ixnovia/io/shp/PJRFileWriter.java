/*
 * Writes a fixed geographic coordinate system description, built from the datum and spheroid names
 * in the public fields, the GRS 1980 axis and flattening, the Greenwich meridian and degree units,
 * as one line of text either to a given writer or to a file it creates and closes.
 */
package com.ixnovia.io.shp;

import com.ixnovia.math.RedfearnTransform;

import java.io.File;
import java.io.PrintWriter;

public class PJRFileWriter  {
	private double Radian_Degree= 0.0174532925199433;
	
	public String GEOGCS = "GCS_North_American_1983";
	public String DATUM_NAME = "D_North_American_1983";
	public String SPHEROID_NAME = "GRS_1980";
	
	public void write( PrintWriter out ) throws Exception {
		out.print("GEOGCS[\""+GEOGCS+"\",DATUM[\""+DATUM_NAME+"\",SPHEROID[\""+SPHEROID_NAME+"\","+RedfearnTransform.GRS_1980_SEMI_MAJOR_AXIS+","+RedfearnTransform.GRS_1980_INVERSE_FLATTENING+"]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\","+Radian_Degree+"]]");
		out.flush();
	}
	
	public void write( File prjFile ) throws Exception {
		PrintWriter pw = new PrintWriter(prjFile);
		try {
			write(pw);
		}finally{
			pw.flush();
			pw.close();
		}
	}
}
