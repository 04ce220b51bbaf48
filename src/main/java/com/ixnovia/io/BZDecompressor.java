/*
 * Decompresses a bzip2 file into an output file by streaming it through Commons Compress in 64 KB
 * chunks. The static helpers create a fresh instance for each call. accept() wraps IOException in
 * RuntimeException so the class can serve as a BiConsumer.
 */
package com.ixnovia.io;

import com.ixnovia.apputils.CopyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BiConsumer;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

public class BZDecompressor implements BiConsumer<File,File>{
	public static void unzip(File input, File output) throws Exception {unzipBZ(input, output);}
	public static void unzipBZ(File bzinput, File output) throws Exception {
		BZDecompressor c = new BZDecompressor();
		c.dounzip(bzinput, output);
	}
	/**
	 * Hands gzip input to GZDecompressor, which copies it in the same way.
	 */
	public static void unzipGZ(File bzinput, File output) throws Exception {
		GZDecompressor c = new GZDecompressor();
		c.dounzip(bzinput, output);
	}

	@Override
	public void accept(File bzinput, File output) {
		try{dounzip(bzinput, output);}
		catch (IOException io){throw new RuntimeException(io);}
	}

	public void dounzip(File bzinput, File output) throws IOException {
		BZip2CompressorInputStream stream = new BZip2CompressorInputStream(new FileInputStream(bzinput));
		try{
			// Opened inside the outer try, so the input stream is still closed if the output file
			// cannot be created.
			FileOutputStream out = new FileOutputStream(output);
			try {CopyUtils.copy(stream, out, 64*1024);
			}
			finally {out.close();}
		}
		finally {stream.close();}
	}
}
