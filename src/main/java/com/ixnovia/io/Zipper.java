package com.ixnovia.io;

import com.ixnovia.apputils.ProgressMeter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Zipper {
	/**
	 * Rejects anything but a directory. Entries are stored relative to dir, without its name as a
	 * prefix.
	 */
	public static void zipDir(File dir, File zipFile) throws Exception {
		if(!dir.isDirectory()){
			throw new Exception("Not a directory "+dir.getName());
		}
		zipDir(dir, false, zipFile);
	}
	/**
	   Puts all files and dirs from your parameter, into a file by the same name (in the parent dir) with .zip appended.
	   I.e. this will create a zip file from dir, but the zip file will not include the dir specified by the parameter.
	   @return the newly created zip file
	   */
	public static File zipDir(File dir) throws Exception {
		// The archive goes beside the directory, e.g. /data/photos becomes /data/photos.zip.
		File result = new File(dir.getParentFile(), dir.getName() + ".zip");
		zipDir(dir, result);
		return result;
	}
	public static void zip(File[] filesArray, File destZipFile) throws Exception {
		zip(filesArray, destZipFile, null);
	}
	/**
	 * Directories are added recursively under their own name. Entries that are neither file nor
	 * directory, such as missing paths, are skipped. Two different files mapped to the same entry
	 * name make ZipOutputStream throw a duplicate entry ZipException.
	 */
	public static void zip(File[] filesArray, File destZipFile, ProgressMeter meter) throws Exception {
		Map<File,String> filesAndNames = new HashMap<File,String>();
		for(File f: filesArray) {
			if(f.isDirectory()) {
				addTree(f, f.getName(), filesAndNames);
			}else if(f.isFile()){
				filesAndNames.put(f, f.getName());
			}
		}
		zip(filesAndNames, destZipFile, meter);
	}
	   /**
	   No wildcard support.
	   @param dir
	   @param useDirNameAsOffset
	   @param destZipFile zips the given directory/subdirectory tree files
	   */
	public static void zipDir(File dir, boolean useDirNameAsOffset, File destZipFile) throws Exception {
		Map<File,String> filesAndNames = new HashMap<File,String>();
		// An empty offset places entries at the archive root. Otherwise they sit under dir's name.
		addTree(dir, useDirNameAsOffset ? dir.getName() : "", filesAndNames);
		zip(filesAndNames, destZipFile, null);
	}
	/**
	 * Builds entry names with / separators, as the zip format requires, e.g. offset docs gives
	 * docs/a.txt and docs/sub/b.txt. Empty directories add no entry. A missing path or a plain
	 * file adds nothing.
	 */
	private static void addTree(File dir, String offsetName, Map<File,String> result) {
		if(!dir.exists() || dir.isFile()) return;
		if(!offsetName.equals("")) offsetName = offsetName+"/";
		for(File f:dir.listFiles()){
			if(f.isFile()){
				result.put(f, offsetName + f.getName());
			}else{
				addTree(f, offsetName+f.getName(), result);
			}
		}
	}
	
	/**
	   @param listOfFileNames file paths mapped to the output directory prefix each is written under
	 * @param outputZip output file name
	 */
	@Deprecated public static void zipList(Map listOfFileNames, String outputZip) throws Exception {
		// Each map value is a prefix joined directly to the file name, so it needs its own
		// trailing slash: out/ with a.txt gives out/a.txt. A null value puts the file at the root.
		FileOutputStream fos = new FileOutputStream(outputZip);
		ZipOutputStream zos = new ZipOutputStream(fos);
		try{
			Map.Entry entry = null;
			String outputDir;
			Iterator<Map.Entry> it = listOfFileNames.entrySet().iterator();
			while (it.hasNext()) {
				entry = it.next();
				Object outputDirEntry = entry.getValue();
				if(outputDirEntry == null) {
					outputDir = "";
				}else{
					outputDir = outputDirEntry.toString();
				}
				File f = new File(entry.getKey().toString());
				addEntryToZip(f, outputDir + f.getName(), zos);
			}
		}finally{
			zos.close();
			fos.close();
		}
	}
	/**
	   @param filesAndNames a map of source files with their corresponding names that they will have in the final output zip file.
	   (i.e. each file can have 1 or more directories if use a filename like "folder1/folder2/folder3/filename.txt"; a null name uses the file's own name)
	 * @param outputZip
	 */
	public static void zip(Map<File,String> filesAndNames, File outputZip) throws Exception {
		zip(filesAndNames, outputZip, null);
	}
	/**
	 * Entry order follows HashMap iteration. The meter gets each entry name before it is copied
	 * and the running total of source bytes after.
	 */
	public static void zip(Map<File,String> filesAndNames, File outputZip, ProgressMeter meter) throws Exception {
		FileOutputStream fos = new FileOutputStream(outputZip);
		ZipOutputStream zos = new ZipOutputStream(fos);
		long amountCopied=0;
		try{
			String outputName;
			for(Map.Entry<File,String> entry: filesAndNames.entrySet()){
				if(entry.getValue()==null) {
					outputName = entry.getKey().getName();
				}else{
					outputName = entry.getValue();
				}
				if(meter != null) meter.action(outputName);
				addEntryToZip(entry.getKey(), outputName, zos);
				amountCopied+=entry.getKey().length();
				if(meter != null) meter.progress(amountCopied);
			}
		}finally{
			zos.close();
			fos.close();
		}
	}
	/**
	 * Elements may be File objects or anything whose toString is a path. Each is stored under its
	 * bare file name, so any directory structure is dropped.
	 */
	public static void zipList(Collection listOfFileNames, String outputZip) throws Exception {
		FileOutputStream fos = new FileOutputStream(outputZip);
		ZipOutputStream zos = new ZipOutputStream(fos);
		File f = null;
		try{
			Iterator it = listOfFileNames.iterator();
			while(it.hasNext()) {
				Object file = it.next();
				if(file instanceof File) {
					f = (File)file;
				}else{
					f = new File(file.toString());
				}
				addEntryToZip(f, f.getName(), zos);
			}
		}finally{
			zos.close();
			fos.close();
		}
	}
	
	/**
	 * Each call opens a new entry on zos. The caller closes the stream.
	 */
	private static void addEntryToZip(File inputFile, String outputFilename, ZipOutputStream zos) throws Exception {
		FileInputStream fis = new FileInputStream(inputFile);
		try{
			ZipEntry ze = new ZipEntry(outputFilename);
			zos.putNextEntry(ze);
			byte[] buff = new byte[8*1024];
			int length;
			while (fis.available()>0) {
				length = fis.read(buff);
				zos.write(buff, 0, length);
			}
			zos.flush();
		}finally{
			fis.close();
		}
	}
	
	/**
	 * Lists only file entries, in the archive's own order. Directory entries are left out.
	 */
	public static List<String> getFileList(File inputZip) throws Exception {
		List<String> result = new ArrayList<String>();
		ZipFile zf = new ZipFile(inputZip);
		Enumeration<?extends ZipEntry> it = zf.entries();
		while(it.hasMoreElements()) {
			ZipEntry ze = it.nextElement();
			String fileName = ze.getName();
			if(!ze.isDirectory()) {
				result.add(fileName);
			}
		}
		zf.close();
		return result;
	}
	/**
	   unzip to a directory
	   @param inputZip
	   @param rootOutputDir should be a directory to contain all output zip files (i.e. empty or fully enough used dir)
	   @return the files and directories written
	   */
	public static List<File> unzipTo(File inputZip, File rootOutputDir) throws Exception {
		FilesAndDirs outputs = new FilesAndDirs();
		ZipFile zf = new ZipFile(inputZip);
		Enumeration<?extends ZipEntry> it = zf.entries();
		while(it.hasMoreElements()) {
			ZipEntry ze = it.nextElement();
			String fileName = ze.getName();
			// Checked before any directory or file is created, so an entry such as ../x aborts the
			// unzip. Entries already extracted stay on disk.
			ensureInside(rootOutputDir, new File(rootOutputDir, fileName));
			if(!ze.isDirectory()) {
				//if there're folders then these don't exist, must ensure they're in place and will extract here
				String filePath = fileName.substring(0, fileName.lastIndexOf("/") + 1);
				File outputFile = new File(rootOutputDir, fileName);
				outputs.dirs.add(mkdirs(rootOutputDir, filePath));
				// ZipFile reads sizes from the central directory. A size of -1 still falls back to
				// copying until the end of the entry.
				extract(zf.getInputStream(ze), ze.getSize(), outputFile);
				outputs.files.add(outputFile);
			}else{
				outputs.dirs.add(mkdirs(rootOutputDir, fileName));
			}
		}
		zf.close();
		return outputs.toList();
	}
	/**
	   unzip to a directory
	   @param input
	   @param rootOutputDir should be a directory to contain all output zip files (i.e. empty or fully enough used dir)
	   @return the files and directories written
	   */
	public static List<File> unzipTo(InputStream input, File rootOutputDir) throws Exception {
		FilesAndDirs outputs = new FilesAndDirs();
		ZipInputStream zf = new ZipInputStream(input);
		ZipEntry ze =null;
		for(ze = zf.getNextEntry(); ze != null; ze = zf.getNextEntry()) {
			String fileName = ze.getName();
			ensureInside(rootOutputDir, new File(rootOutputDir, fileName));
			if(!ze.isDirectory()) {
				//if there're folders then these don't exist, must ensure they're in place and will extract here
				String filePath = fileName.substring(0, fileName.lastIndexOf("/") + 1);
				File outputFile = new File(rootOutputDir, fileName);
				outputs.dirs.add(mkdirs(rootOutputDir, filePath));
				// Reading from zf stops at the end of the current entry. Streamed archives often
				// record size -1 in the local header, which extract handles by reading to the end.
				extract(zf, ze.getSize(), outputFile);
				outputs.files.add(outputFile);
			}else{
				outputs.dirs.add(mkdirs(rootOutputDir, fileName));
			}
		}
		// Closing the ZipInputStream also closes input.
		zf.close();
		return outputs.toList();
	}
	
	//rejects zip entries whose names would resolve outside of the output dir
	private static void ensureInside(File rootDir, File target) throws Exception {
		// Canonical paths resolve .. and symbolic links. The separator is appended so a sibling
		// like /out2 is not taken as inside /out.
		String rootPath = rootDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if(!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator)) {
			throw new Exception("Zip entry outside of output directory "+target.getName());
		}
	}
	
	/**
	 * Sets drop duplicates, since many entries share a parent directory. toList returns files
	 * first, then directories.
	 */
	static class FilesAndDirs {
		final Set<File> files = new HashSet<File>();
		final Set<File> dirs = new HashSet<File>();
		public List<File> toList() {
			List<File> result = new ArrayList<File>();
			result.addAll(files);
			result.addAll(dirs);
			return result;
		}
	}
	//creates the named directory (and parents) under rootDir
	private static File mkdirs(File rootDir, String name) {
		File outPath = new File(rootDir, name);
		// The boolean result is ignored, so an existing directory is not an error.
		outPath.mkdirs();
		return outPath;
	}
	     
	/**
	 * A negative size means unknown. The stream is then copied until read returns -1.
	 */
	private static void extract(InputStream inputStream, long totalBytesToExtract, File outputFile) throws Exception {
		if(totalBytesToExtract < 0) {//size unknown, copy until the end of the entry
			outputFile.getParentFile().mkdirs();
			try(FileOutputStream out = new FileOutputStream(outputFile)) {
				byte[] buffer = new byte[8*1024];
				int n;
				while((n = inputStream.read(buffer)) != -1) out.write(buffer, 0, n);
			}
			return;
		}
		int CHUNK_32_MEG = 32 * 1024 * 1024;
		// The buffer is the entry size capped at 32 MiB, e.g. a 100 MiB entry uses a 32 MiB buffer
		// written out as 32, 32, 32 and 4 MiB. A size of 0 creates an empty file.
		byte[] dataChunk = new byte[ (totalBytesToExtract < CHUNK_32_MEG) ? (int)totalBytesToExtract : CHUNK_32_MEG];
		long totalBytesRead = 0;
		int actualBytesReadInReadOperation = 0;
		int attemptToReadChunkSize = 0;
		int bytesReadInChunk = 0;
		long totalBytesRemaining = totalBytesToExtract;
		outputFile.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(outputFile);
		try{
			while( totalBytesRead < totalBytesToExtract ) {
				bytesReadInChunk = 0;
				//read the most amount of data we can
				while( bytesReadInChunk < CHUNK_32_MEG && totalBytesRead < totalBytesToExtract ) {
					attemptToReadChunkSize = CHUNK_32_MEG - bytesReadInChunk;
					//don't read past the end of the entry
					if( totalBytesRemaining < Integer.MAX_VALUE && attemptToReadChunkSize > totalBytesRemaining ) {
						attemptToReadChunkSize = (int)totalBytesRemaining;
					}
					actualBytesReadInReadOperation = inputStream.read( dataChunk, bytesReadInChunk, attemptToReadChunkSize );
					totalBytesRead += actualBytesReadInReadOperation;
					bytesReadInChunk += actualBytesReadInReadOperation;
					totalBytesRemaining -= actualBytesReadInReadOperation;
				}
				fos.write(dataChunk, 0, bytesReadInChunk);
				fos.flush();
			}
		}finally{
			fos.close();
		}
	}
       
}
