/*
 * Decompresses a gzip file into an output file, copying through Commons Compress in 64 KB chunks.
 * accept() wraps IOException in RuntimeException because BiConsumer cannot throw checked
 * exceptions.
 */
package com.ixnovia.io;

import com.ixnovia.apputils.CopyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BiConsumer;

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public class GZDecompressor implements BiConsumer<File,File>{
	@Override
	public void accept(File gzinput, File output) {
		try{dounzip(gzinput, output);}
		catch (IOException io){throw new RuntimeException(io);}
	}
	public void dounzip(File gzinput, File output) throws IOException {
		GzipCompressorInputStream stream = new GzipCompressorInputStream(new FileInputStream(gzinput));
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
