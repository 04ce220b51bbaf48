/*
 * Packs one file into a gzip-compressed tar archive. The file becomes a single tar entry, named by
 * fileName or by the file's own name when fileName is null. It is written to a tar stream layered
 * over gzip over a buffered file stream.
 */
package com.ixnovia.io;

import com.ixnovia.apputils.CopyUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

public class GZipper{
	public void deflate(File input, String fileName, File output) throws Exception{
		BufferedOutputStream buffOut = new BufferedOutputStream(new FileOutputStream(output));
		try{
			GzipCompressorOutputStream gzOut = new GzipCompressorOutputStream(buffOut);
			TarArchiveOutputStream tOut = new TarArchiveOutputStream(gzOut);
			TarArchiveEntry tarEntry = new TarArchiveEntry(input, (fileName!=null?fileName:input.getName()));
			tOut.putArchiveEntry(tarEntry);
			CopyUtils.copy(input, tOut);
			tOut.closeArchiveEntry();
			// Writes the tar end-of-archive blocks, which must come before the gzip data is
			// finished.
			tOut.finish();
			// write the remaining compressed data and the gzip trailer
			gzOut.finish();
		}
		finally{buffOut.close();}
	}
}
