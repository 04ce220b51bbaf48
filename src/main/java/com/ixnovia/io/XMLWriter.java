/*
 * Writes XML as text onto a PrintWriter by hand: processing instructions, comments, open, close
 * and self-closing tags, text nodes and CDATA sections. Tag names, text and processing-instruction
 * values pass through write(String), which escapes them with the shared XMLTagCleaner while
 * filterText is on. The markup delimiters go through super.write, so they are never escaped.
 * Attribute values are escaped per call by writeOpenTag, depending on its filter flag. The caller
 * must open and close tags in matching order, and line breaks after each construct follow the four
 * addLine flags.
 */
package com.ixnovia.io;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.function.UnaryOperator;

/**
   Helps with writing tags, attributes, and values for XML. Does NOT track XML nesting.
   */
public class XMLWriter extends PrintWriter {
	/**
	 * One cleaner serves both write(String) and attribute values; it keeps no state between calls.
	 */
	final XMLTagCleaner tagcleaner = new XMLTagCleaner();
	public void writeXMLDescriptor(String version, String encoding) {
		Properties props = new Properties();
		props.put("version",version);
		props.put("encoding", encoding);
		// With version 1.0 and encoding UTF-8 this writes <?xml version="1.0" encoding="UTF-8" ?>,
		// with version first because the tag is xml.
		writeProcessingInstruction("xml",props);
	}
	
	public void writeXSL(String href) {
		writeXSL(href,null);
	}
	public void writeXSL(String href, String screenType) {
		// A null href writes nothing at all, not even an empty instruction.
		if(href == null) return;
		Properties props = new Properties();
		props.put("href",href);
		props.put("type","text/xsl");
		if(screenType != null) props.put("media",screenType);
		writeProcessingInstruction("xml-stylesheet", props);
	}
	
	public void writeXMLVersion(String version) {
		Properties props =new Properties();
		props.put("version",version);
		writeProcessingInstruction("xml",props);
	}
	
	private void writeProcessingInstructionOrdered(String tag, Properties props) {
		// Only these three keys get a fixed order. Each one written is removed from props so the
		// loop in writeProcessingInstruction does not repeat it, which also leaves the caller's
		// Properties without them afterwards.
		String[] order = new String[] {"version","encoding","standalone"};
		for(String o: order) {
			if(props.containsKey(o)) {
				write(o);
				write('=');
				write('"');
				write(props.get(o).toString());
				write('"');
				write(' ');
				props.remove(o);
			}
		}
	}
	
	public void writeProcessingInstruction(String tag, Properties props) {
		super.write("<?");
		write(tag);
		write(' ');
		if(props != null) {
			// Keys left after the ordered ones come in the Properties key-set order, each followed
			// by a space, so the output ends with a space before ?>. Values go through
			// write(String) and are escaped while filterText is on, so an href containing a ? is
			// written with &#63;.
			if(tag.equals("xml")) writeProcessingInstructionOrdered(tag,props);//order matters
			String name=null;
			for(Object key: props.keySet()) {
				name = key.toString();
				write(name);
				write('=');
				write('"');
				write(props.get(key).toString());
				write('"');
				write(' ');
			}
		}
		super.write("?>");
		if(addLineAfterProcessingInstruction)println();
	}
	
	public void writeTagCDATA(String tag, String textnode) {
		writeOpenTag(tag, null, false);
		// Null or empty text gives <tag></tag> with no CDATA section; otherwise the text is
		// written raw through super.write, unescaped.
		if(textnode != null && textnode.length()>0) {
			super.write("<![CDATA[");
			super.write(textnode);
					super.write("]]>");
		}
		writeCloseTag(tag);
		flush();
	}
	
	public void writeTag(String tag, String textnode) {
		writeTag(tag, null, textnode);
	}
	public void writeTag(String tag, boolean textnode) {
		// Gives the text node true or false.
		writeTag(tag, null, textnode+"");
	}
	public void writeTag(String tag, long textnode) {
		writeTag(tag, null, Long.toString(textnode));
	}
	public void writeTag(String tag, double textnode) {
		writeTag(tag, null, Double.toString(textnode));
	}
	public void writeTag(String tag, Map props, String textnode) {
		writeTag(tag, props, textnode,true);
	}
	public void writeTag(String tag, Map props, String textnode,boolean filterProps) {
		// A null text writes a self-closing tag, while an empty string writes <tag></tag>.
		if(textnode == null) {
			writeOpenTag(tag,props,true,filterProps);
		}else{
			writeOpenTag(tag,props,false,filterProps);
			write(textnode);
			writeCloseTag(tag);
		}
	}
	
	public void writeOpenTag(String tag, String propName, String propValue) {
		Map props = new HashMap();
		// With a null name the map stays empty and the tag has no attributes.
		if(propName != null)props.put(propName, propValue);
		writeOpenTag(tag, props);
	}
	
	public void writeOpenTag(String tag, String propName, int propValue) {
		writeOpenTag(tag, propName, Integer.toString(propValue));
	}
	
	public void writeOpenTag(String tag, Map props) {
		writeOpenTag(tag, props, false);//default no
	}
	
	public void writeOpenTag(String tag) {
		writeOpenTag(tag, null);
	}

	public void writeComment(String value) {
		super.write("<!-- ");
		write(value);
		super.write(" -->");
		if(addLineAfterComment)println();
		flush();
	}
	
	public void writeOpenTag(String tag, Map props, boolean shouldclose) {
		writeOpenTag(tag,props,shouldclose,true);
	}
	
	public void writeOpenTag(String tag, Map props, boolean shouldclose,boolean filter) {
		//Becomes e.g: 	<marketmovers averagechange="0">
		StringBuilder b =new StringBuilder();
		b.append('<');
		b.append(tag);
		if(props != null) {
			Iterator it = props.entrySet().iterator();
			Map.Entry e = null; String name = null;
			while(it.hasNext()) {
				e = (Map.Entry)it.next();
				name = e.getKey().toString();
				b.append(' ');
				b.append(name);
				b.append("=\"");
				String value = e.getValue() != null ? e.getValue().toString():null;
				if(filter)value = tagcleaner.apply(value);
				b.append(value);
				b.append('"');
			}
		}
		if(shouldclose) {
			b.append(" />");
		}else{
			b.append('>');
		}//in either case, don't flush
		super.write( b.toString());
		// addLineAfterOpen is off by default, so text written next stays on the same line as its
		// open tag.
		if(addLineAfterOpen)println();
		
	}
	
	public void writeCloseTag(String tag) {
		// The capacity covers the three characters of </ and >: for price, eight characters.
		StringBuilder b = new StringBuilder(tag.length() + 3);
		b.append("</");
		b.append(tag);
		b.append('>');
		super.write(b.toString());
		if(addLineAfterClose)println();
	}
	
	public void writeSimpleProperties(String tagname, Map props) {
		Iterator it = props.entrySet().iterator();
		Map.Entry e = null; String name=null, value=null;
		Map newprops  =new HashMap();
		while(it.hasNext()) {
			e = (Map.Entry)it.next();
			name = e.getKey().toString();
			value = e.getValue().toString();
			// The same map is reused, and each entry overwrites both keys, so every tag carries
			// just the name and value of the current entry, e.g. <prop name="a" value="1" />.
			newprops.put("name",name);
			newprops.put("value",value);
			writeOpenTag(tagname,newprops,true);
		}
	}
	
	public void writeSimplePropertiesText(String tagname, Map props) {
		Iterator en = props.entrySet().iterator();
		Map.Entry e = null;
		Map newprops = new HashMap();
		while(en.hasNext()) {
			e = (Map.Entry)en.next();
			// Only the name key is ever set, so each pass replaces it, and the value is printed as
			// the tag's text.
			newprops.put("name", e.getKey().toString());
			writeOpenTag(tagname,newprops,false);
			print(e.getValue());
			writeCloseTag(tagname);
		}
	}
	
	public void writeSimpleProperties(Map props) {
			Iterator en = props.entrySet().iterator();
		Map.Entry e = null;
		while(en.hasNext()) {
			e  = (Map.Entry)en.next();
			// Each entry's key becomes the tag name and its value the text node, escaped while
			// filterText is on.
			writeTag(e.getKey().toString(), null, e.getValue().toString());
		}
	}
	
	/**
	 * Char arguments resolve here and emit the character itself. write(int) below does the same,
	 * as print(char), println(char) and append(char) reach it.
	 */
	public void write(char value) {
		super.write(value);
	}
	public void write(int value) {
		super.write(value);
	}
	public void write(double value) {
		// Double.toString output holds no characters the cleaner would change, so it goes straight
		// to super.write.
		super.write(Double.toString(value));
	}
	
	/**
	 * When false, write(String) passes text through unchanged, so a < in text is written as
	 * markup.
	 */
	private boolean filterText = true;
	/**
	   DANGER CAN RESULT IN INVALID XML DOCUMENT!
	   */
	public void setFilterText(boolean value) {
		filterText = value;
	}
	public void write(String value) {
		if(filterText) {
			// For example a<b becomes a&lt;b, and null becomes an empty string.
			super.write(tagcleaner.apply(value));
		}else{
			super.write(value);
		}
	}
	
	/**
	 * Writes the value's toString without escaping, whatever filterText is set to.
	 */
	public void writeNoFilter(Object value) {
		super.write(value.toString());
	}
	
	public XMLWriter(Writer out) {
		super(out);
	}
	
	public XMLWriter(Writer out, boolean autoFlush) {
		super(out, autoFlush);
	}
	
	public XMLWriter(OutputStream out) {
		super(out);
	}
	
	public XMLWriter(OutputStream out, boolean autoFlush) {
		super(out, autoFlush);
	}
	
	public static final String GT = "&gt;";
	public static final String LT = "&lt;";
	public static final String AMP = "&amp;";
	public static final String QM = "&#63;";//the question mark
	public static final String QOT = "&quot;";
	/**
	 * Escapes only &, <, > and ", so every other character stays as given: a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;.
	 */
	public static String escape(String value) {
		return value.replace("&", AMP).replace("<", LT).replace(">", GT).replace("\"", QOT);
	}

	/**
	 * Escapes <, >, ?, " and &, and maps en dash, em dash and right single quotation mark to
	 * ASCII. E.g. a<b?"c" becomes a&lt;b&#63;&quot;c&quot;. Already escaped text is escaped again:
	 * &lt; becomes &amp;lt;. Apostrophes pass through unchanged.
	 */
	public static class XMLTagCleaner implements UnaryOperator<String> {
		public XMLTagCleaner() {
		}
		/**
		   NOTE IT must change all ? to &#63; too.
		   @param value may be null.
		   @return cleansed version. E.g. does NOT have < and > and "
		   null returns "".
		   */
		@Override
		public String apply(String value) {
			if(value == null) return "";
			StringBuilder result = new StringBuilder();
			char c = '\0';
			for(int i=0;i<value.length(); i++) {
				c = value.charAt(i);
				if(c == '<') {
					result.append(LT);
				}else if(c == '>') {
					result.append(GT);
				}else if(c == '?') {
					result.append(QM);
				}else if(c=='"') {
					result.append(QOT);//probably only really needed for attribute values, that use quotes as delimiters
				}else if(c=='&'){
					result.append(AMP);
				}else if(c==8212) {//complex dash from microsoft office copy paste
					result.append('-');
				}else if(c==8211) {
					result.append('-');
				}else if(c==8217) {//the single q quote
					result.append('\'');
				}else{
					result.append(c);
				}
			}
			return result.toString();
		}
		
	}
	
	/**
	 * The defaults put a line break after processing instructions, comments and close tags, but
	 * not after open tags, so nested open tags run together on one line until a close tag ends it.
	 */
	private boolean addLineAfterProcessingInstruction =true;
	private boolean addLineAfterComment = true;
	private boolean addLineAfterOpen = false;
	private boolean addLineAfterClose = true;
	public void setAddLineBehavior(boolean afterProcInstr, boolean afterComment, boolean afterOpen, boolean afterClose) {
		addLineAfterProcessingInstruction = afterProcInstr;
		addLineAfterComment=afterComment;
		addLineAfterOpen=afterOpen;
		addLineAfterClose=afterClose;
	}
	
	
}
