/*
 * Writes Java values as JSON text. Maps become objects; iterables, iterators and arrays become
 * arrays; strings and other objects become escaped quoted strings; numbers and booleans are
 * printed as they are. writeObject recurses through nested values, while openElement and
 * popElement keep a stack of open containers so each closer matches its opener. This stack also
 * lets close finish containers left open, for instance after an exception partway through a write.
 * Output is flushed after every value, so writeDataObject can read its StringWriter without
 * closing the writer.
 */
package com.ixnovia.io.json;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class SimpleJSONWriter extends PrintWriter {

	/**
	 * Escapes one character: every occurrence of KEY is replaced by a backslash followed by the
	 * replacer, so a tab becomes a backslash followed by t.
	 */
	static class KeyReplaceChar {
		final char KEY;
		public final StringBuilder REPLACER;
		
		private KeyReplaceChar(char k, char replacer) {
			this.KEY = k;
			this.REPLACER = new StringBuilder();
			this.REPLACER.append('\\');
			this.REPLACER.append(replacer);
		}
		
		public String replace(String val) {
			int p1 = val.indexOf(KEY);
			if (p1>-1) return val.replace(Character.toString(KEY), this.REPLACER);
			return val;
		}
	}
	
	/**
	 * obj and arr supply bracket pairs that are pushed on the stack; val and com supply the colon
	 * and comma separators through their opener.
	 */
	public static enum JSONElementType {
		obj('{','}'),
		arr('[',']'),
		val(':',' '),
		com(',',' ');
	
		public final char opener;
		public final char closer;
		
		JSONElementType(char opener, char closer) {
			this.opener = opener; this.closer = closer;
		}
		
	}
	
	/**
	 * close writes any pending closers before the FileWriter itself is closed.
	 */
	public static void saveToFile(Object data, File toFile)  throws IOException {
		java.io.FileWriter fos = new java.io.FileWriter(toFile);
		SimpleJSONWriter writer = new SimpleJSONWriter(fos);
		try {
			writer.writeObject(data);
		} finally {
			try { writer.close(); } 
			finally { fos.close(); }
		}
	}

	public static String writeDataObject(Object data)  {
		
		java.io.StringWriter x= new java.io.StringWriter();
		SimpleJSONWriter out = new SimpleJSONWriter(x);
		
		out.writeObject(data);

		return x.toString();
		
	}
	
	private final KeyReplaceChar TB = new KeyReplaceChar('\t','t');	
	private final KeyReplaceChar CR = new KeyReplaceChar('\r','r');
	private final KeyReplaceChar LF = new KeyReplaceChar('\n','n');	
	private final KeyReplaceChar BS = new KeyReplaceChar('\\','\\');
	private final KeyReplaceChar DQ = new KeyReplaceChar('"','"');
	
	
	/**
	 * Holds the containers opened but not yet closed, with the innermost on top.
	 */
	private java.util.Stack<JSONElementType> openStack = 
			new java.util.Stack<SimpleJSONWriter.JSONElementType>();
	
	public SimpleJSONWriter(Writer out) {
		super(out);
	}

	public SimpleJSONWriter(OutputStream out) {
		this(new java.io.OutputStreamWriter(out));
	}
	
	
	public void writeArray(int[] data) {
		openElement(JSONElementType.arr);		
		for (int i=0;i<data.length;i++) {
			if (i>0) super.write(JSONElementType.com.opener);
			writeObject(data[i]);
		}		
		popElement();		
	}

	public void writeArray(double[] data) {
		openElement(JSONElementType.arr);		
		for (int i=0;i<data.length;i++) {
			if (i>0) super.write(JSONElementType.com.opener);
			writeObject(data[i]);
		}		
		popElement();		
	}
	
	public void writeArray(Object[] data) {
		openElement(JSONElementType.arr);		
		for (int i=0;i<data.length;i++) {
			if (i>0) super.write(JSONElementType.com.opener);
			writeObject(data[i]);
		}		
		popElement();
	}
	
	public void writeObject(Object value) {
		
		if (value==null) {
			super.write("null");
			super.flush();
			return;
		}		
		
		int i=0;
		// Iterable is tested before Map and arrays, so any Iterable is written as an array; each
		// element after the first is preceded by a comma.
		if (value instanceof Iterable) {
			openElement(JSONElementType.arr);
			Iterable<?> data = (Iterable<?>) value;
			for (Object o:data){
				if (i>0) super.write(JSONElementType.com.opener);
				writeObject(o);
				i++;
			}			
			popElement();
		} else if (value instanceof Iterator) {
			openElement(JSONElementType.arr);
			Iterator<?> data = (Iterator<?>) value;
			while (data.hasNext()){
				if (i>0) super.write(JSONElementType.com.opener);
				writeObject(data.next());
				i++;
			}			
			popElement();
		} else if (value instanceof Map) {
			openElement(JSONElementType.obj);
			Map m = (Map) value;
			
			Iterator<Map.Entry> data = m.entrySet().iterator();
			while (data.hasNext()){
				if (i>0) super.write(JSONElementType.com.opener);

				Map.Entry e = data.next();
				
				// Keys go through printAsString, so a non-string key is written as its quoted
				// toString and a null key as a bare null.
				printAsString(e.getKey());
				
				super.print(JSONElementType.val.opener);
				
				writeObject(e.getValue());
				i++;
			}			
			popElement();

		} else if (value instanceof String) {
			printAsString(value);			
		} else if (value instanceof Number) {
			super.print(value);
		} else if (value instanceof Boolean) {
			super.print(value);
		} else if (value instanceof Throwable) {
			printAsString(value.toString());
		} else if (value.getClass().isArray()) {
			// int and double arrays use their own overloads; other primitive arrays are boxed
			// element by element through reflection, because they cannot be cast to Object[].
			Class<?> ct = value.getClass().getComponentType();

			if (ct==int.class) writeArray((int[])value);
			else if (ct==double.class) writeArray((double[])value);
			else if (ct.isPrimitive()) {
				// Other primitive arrays are written item by item, each boxed.
				Object[] items = new Object[java.lang.reflect.Array.getLength(value)];
				for (int n=0;n<items.length;n++) items[n] = java.lang.reflect.Array.get(value, n);
				writeArray(items);
			}
			else writeArray( (Object[])value);

		} else {
			// Any other object falls back to its quoted toString.
			printAsString(value);
		}		
		
		super.flush();
	}
	
	/**
	 * Replaces every character below a space with a space and keeps all others.
	 */
	private String aggressivelyReplaceAllNonPrintable(String val) {
		StringBuilder result = new StringBuilder();
		
		for (int i=0;i<val.length();i++) {
			if (val.charAt(i)<' ') result.append(' ');
			else result.append(val.charAt(i));
		}
		
		return result.toString();
	}
	
	private void printAsString(Object value) {
		if (value==null) {
			super.print("null");
			return;
		}
		
		super.print('\"');
		
		// Backslashes are escaped first so that backslashes added by the later replacements are
		// not doubled: a tab becomes backslash-t rather than two backslashes and a t.
		String val = 
				DQ.replace(
							TB.replace(
										LF.replace(
													CR.replace( 
																BS.replace(value.toString())))));


		// remaining control characters are replaced by blanks
		for (int i=0;i<val.length();i++) {
			// The full copy is made only when the scan finds a control character still present
			// after the escapes.
			if (val.charAt(i)<' ') {
				val = aggressivelyReplaceAllNonPrintable(val);
				break;
			}
		}
		super.print(val);
		
		
		super.print('\"');
	}
			
	
	
	private void openElement(JSONElementType et) {
		super.write(et.opener);
		openStack.push(et);
	}
	
	private void popElement() {
		super.write(openStack.pop().closer);
		super.flush();
	}
	
	@Override
	public void close() {
		// Closers are written innermost first, so an unfinished "[{" is completed to "[{}]".
		while (!openStack.isEmpty())
			super.write(openStack.pop().closer);
	}

	public static String toJSONFriendlyValue(Object data) { return toJSONFriendlyValue.apply(data); }
	
	public static final JSONFriendlyValue toJSONFriendlyValue = 
			new JSONFriendlyValue();
	
}
