/*
 * Parses JSON from files, streams, char arrays and strings into Map or List results through a
 * JSONParserToObjectWrapper, which acts as a Function from Reader to the parsed value. Each entry
 * point builds a Reader, applies a freshly created parser and casts the result to the expected
 * top-level type. A document of the other type therefore ends in a ClassCastException. File-based
 * methods close the streams they open; stream-based ones leave closing to the caller.
 */
package com.ixnovia.io.json;

import com.ixnovia.io.json.impl.JSONParserToObjectWrapper;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class SimpleJSONParser {

	public static Function<Reader,Object> createParser() {
		return new JSONParserToObjectWrapper();
	}

	
    /**
     * The string is encoded to UTF-8 bytes and read back with the same charset, so the parser sees
     * the original characters.
     */
    private static Object _stringToJSON(String json) throws Exception {
    	InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(json.getBytes("UTF-8")), "UTF-8");
    	try { return createParser().apply(isr); }
    	finally { isr.close(); }
    }
   
	public static Map parseObject(File f, String charSet) throws Exception {
		FileInputStream fis = new FileInputStream(f);
		try { return parseObject(fis, charSet); }
		finally { fis.close(); }
	}
    
    
	
	public static Map parseObject(InputStream in, String charSet) throws Exception {
		// A null charSet falls back to the platform default charset; the stream is not closed
		// here.
		InputStreamReader isr = (charSet!=null)?new InputStreamReader(in, charSet):new InputStreamReader(in);
		return (Map)createParser().apply(isr);
	}

	public static Map parseObject(char[] chars) throws Exception {
		CharArrayReader c = new CharArrayReader(chars);
		try { return (Map)createParser().apply(c); } 
		finally { c.close(); }
	}
	
	
	public static List parseStringAsArray(String json) throws Exception {
		return (List)_stringToJSON(json); 
}

    public static Map parseStringAsObject(String str) throws Exception { return (Map)_stringToJSON(str); }

	
	public static List parseArray(File f, String charSet) throws Exception {
			FileInputStream fis = new FileInputStream(f);
			try { return parseArray(fis, charSet); } finally { fis.close(); }
		}
	
	/**
	 * Like the object variant, a null charSet uses the platform default and the caller keeps
	 * ownership of the stream.
	 */
	public static List parseArray(InputStream in, String charSet) throws Exception {
		InputStreamReader isr = (charSet!=null)?new InputStreamReader(in, charSet):new InputStreamReader(in);
		return (List)createParser().apply(isr);
	}

	public static Map parseCheckUTF8(File file) throws Exception {
		// The whole file is read; pos holds its length.
		byte[] b; 
		int pos=0;
		FileInputStream fis = new FileInputStream(file);
		try  {
			b = fis.readAllBytes();
			pos  = b.length;
		} finally {
			fis.close();
		}

		char[] chars=null;

		// skip a UTF-8 byte order mark, then decode the bytes as UTF-8; an empty file reads nothing
		int start = (pos>=3 && b[0]==(byte)0xEF && 
				b[1]==(byte)0xBB && b[2]==(byte)0xBF) ? 3 : 0;
		// Malformed UTF-8 sequences become replacement characters instead of raising an error, as
		// the String constructor does.
		chars = new String(b, start, Math.max(pos-start, 0), java.nio.charset.StandardCharsets.UTF_8).toCharArray();

		return parseObject(chars);
	}





}
