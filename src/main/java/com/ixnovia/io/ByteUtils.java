/*
 * Converts between byte arrays and numbers in either byte order, splits bytes into nibbles, and
 * computes MD5 hex digests and CRC32 values of files, byte arrays or streams. The shared MD5 and
 * CRC32 instances have no fields, so one of each can serve every caller.
 */
package com.ixnovia.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

public class ByteUtils{
	public static long bytesToLongBigEndian(byte[] bytes){return bytesToLongBigEndian(bytes,0,bytes.length);}
	/**
	 * Reads length bytes from offset with the first byte most significant. For example,
	 * {0x01,0x02} gives 0x02 shifted by 0 plus 0x01 shifted by 8, which is 258.
	 */
	public static long bytesToLongBigEndian(byte[] bytes, int offset, int length){
		long result = 0;
		for (int i=length-1 ; i>=0; i--){
			// The 0xff mask stops a negative byte from sign-extending into the upper bits before
			// the shift.
			result += ((long)(bytes[i+offset] & 0xff)) << ((length-i-1)*8);
		}
		return result;
	}
	/**
	 * Writes the low length bytes of value, filling from the end of the slice backwards, and drops
	 * higher bytes. For example, 258 with length 2 gives {0x01,0x02}.
	 */
	public static void longToBytesBigEndian(long value, int offset, int length, byte[] bytes){
		for (int i=length-1 ; i>=0; i--){
			bytes[offset+i] = (byte)(value & 0xff);
			value = value >> 8;
		}
	}

	public static long bytesToLongLittleEndian(byte[] bytes){return bytesToLongLittleEndian(bytes,0,bytes.length);}
	/**
	 * Like the big-endian reader, but the first byte is least significant, so {0x02,0x01} gives
	 * 258.
	 */
	public static long bytesToLongLittleEndian(byte[] bytes, int offset, int length){
		long result = 0;
		for (int i=0 ; i<length; i++){
			result += ((bytes[i+offset] & 0xffL))  << (i*8);
		}
		return result;
	}
	public static void longToBytesLittleEndian(long value, int offset, int length, byte[] bytes){
		for (int i=0 ; i<length; i++){
			bytes[offset+i] = (byte)(value & 0xff);
			value = value >> 8;
		}
	}
	/**
	 * Reinterprets the assembled bits as an IEEE 754 double. With fewer than 8 bytes, the high
	 * bits, including the sign and exponent, stay zero.
	 */
	public static double bytesToDoubleLittleEndian(byte[] bytes, int offset, int length){
		long j = ByteUtils.bytesToLongLittleEndian(bytes, offset,length);
		return Double.longBitsToDouble(j);
	}
	public static double bytesToDoubleBigEndian(byte[] bytes, int offset, int length){
		long j = ByteUtils.bytesToLongBigEndian(bytes, offset,length);
		return Double.longBitsToDouble(j);
	}
	public static void doubleToBytesLittleEndian(double val, int offset, int length, byte[] bytes){
		long j = Double.doubleToLongBits(val);
		ByteUtils.longToBytesLittleEndian(j,offset,length,bytes);
	}
	
	/**
	 * Gives the byte as 0 to 255. For example, (byte)0xF0, which Java holds as -16, becomes 240.
	 */
	public static int signedToUnsigned(byte b){
		return (b & 0xff);
	}
	public static int getLowHalf(byte b){
		return (b & 0x0f);
	}
	/**
	 * The mask keeps the result in 0 to 15 even for negative bytes, so 0xF0 gives 15.
	 */
	public static int getHighHalf(byte b){
		return (b & 0xf0) >> 4;
	}
	
	public static class MD5Algorithm{
		public static final String ID = "MD5";
		public String getChecksum(File f) throws Exception{
			// Files under two million bytes are read whole into memory. Larger ones are streamed,
			// so memory use stays at the buffer size.
			if (f.length()<2*1000*1000){ // if < 2MB
				return getChecksum(Files.readAllBytes(f.toPath()));
			}
			FileInputStream fis = new FileInputStream(f);
			try{return getChecksum(fis);}
			finally{fis.close();}
		}
		public String getChecksum(byte[] bytes) throws Exception{
			MessageDigest md = MessageDigest.getInstance(ID);
			md.update(bytes);
			byte[] digest = md.digest(); return StringTool.printHexBinary(digest).toUpperCase();
		}
		public String getChecksum(InputStream fis) throws Exception{
			return getChecksum(fis,8192);
		}
		public String getChecksum(InputStream fis, int bufferSize) throws Exception{
	        MessageDigest md = MessageDigest.getInstance(ID);
	        byte[] buffer = new byte[bufferSize];
	        int numOfBytesRead;
	        // Only the bytes actually read are fed to the digest. The loop ends when read returns
	        // -1 at the end of the stream.
	        while ((numOfBytesRead = fis.read(buffer)) > 0) {
	            md.update(buffer, 0, numOfBytesRead);
	        }
	        byte[] digest = md.digest();
	        return StringTool.printHexBinary(digest).toUpperCase();
		}
	}
	public static class CRC32Algorithm{
		public long getChecksum(File f) throws Exception{
			// Unlike the MD5 path, this reads the whole file into memory whatever its size.
			byte[] bytes = Files.readAllBytes(f.toPath());
			return getChecksum(bytes);
		}
		public long getChecksum(byte[] bytes){
			Checksum crc32 = new CRC32();
			crc32.update(bytes, 0, bytes.length);
			return crc32.getValue();
		}
		public long getChecksum(InputStream stream, int bufferSize) throws IOException{
			CheckedInputStream checkedInputStream = new CheckedInputStream(stream, new CRC32());
			byte[] buffer = new byte[bufferSize];
	        // Reading through CheckedInputStream updates the CRC as a side effect, so the loop
	        // body is empty. The caller keeps ownership of the stream, and it is not closed here.
	        while(checkedInputStream.read(buffer, 0, buffer.length) >= 0){}
			return checkedInputStream.getChecksum().getValue();
		}
	}
	
	public static final MD5Algorithm MD5 = new MD5Algorithm();
	public static final CRC32Algorithm CRC32 = new CRC32Algorithm();
}
