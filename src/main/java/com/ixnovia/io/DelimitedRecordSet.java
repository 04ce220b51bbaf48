package com.ixnovia.io;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Reads delimited text: optional skipped lines, an optional heading row, then one row per next(),
 * read by index or heading name.
 */
public class DelimitedRecordSet implements Closeable{
	private BufferedReader br;
	private ArrayList<Field> fields;
	private HashMap<String, Field> recordMap;
	private String token=",";
	private boolean includeColumnHeadings=true;
	private int whitespaceLineBeforeHeader=0;
	private boolean shouldCloseMyself=false;
	private boolean shouldRemoveDollarSigns=false;
	
	public DelimitedRecordSet(){}

	public void load(String filename) throws Exception{load(new File(filename));}
	public void load(File file) throws Exception {
		// Set before opening so close() also closes the reader made here; a Reader or stream
		// passed in is never closed by close().
		shouldCloseMyself=true;
		try {load(new FileReader(file));}
		catch (Exception ex) {close(); throw ex;}
	}
	public boolean load(InputStream in) throws Exception {return load(new InputStreamReader(in));}
	public boolean load(Reader reader) throws Exception{
		fields = new ArrayList<Field>();
		recordMap = new HashMap<String, Field>();
		if (reader instanceof BufferedReader) {br = (BufferedReader)reader;}
		else {br = new BufferedReader(reader);}
		
		// read any lines in the header?
		for (int i=0 ; i<whitespaceLineBeforeHeader ; i++){
			// Skipped lines are counted raw, blank ones included; the heading read below skips
			// blank lines.
			if (br.readLine()==null){close(); return false;}
		}
		
		// read the column headings, they are also tokenized by the char
		if (includeColumnHeadings){
			String line = readLine();
			if (line==null){close(); return false;}
			// Without returned delimiters, consecutive delimiters merge, so empty headings are
			// dropped; every char of token is a delimiter.
			StringTokenizer str = new StringTokenizer(line, token);
			while (str.hasMoreTokens()) {
				String tokenValue = str.nextToken();
				Field field = new Field(tokenValue);
				fields.add(field);
				// A repeated heading name maps to the later field.
				recordMap.put(field.getName(), field);
			}
		}
		return true;
	}
	public String[] getColHeadingNames() {
		String[] result = new String[fields.size()];
		for (int idx = 0; idx < result.length; idx += 1) {
			result[idx] = fields.get(idx).getName();
		}
		return result;
	}
	private String readLine() throws Exception{
		String result = br.readLine();
		// Blank lines are skipped; at end of input the reader is closed and null returned.
		if (result==null){close(); return result;}
		while (result.length()==0){
			result = br.readLine();
			if (result==null){close(); return result;}
		}
		return result;
	}
	public void close() {
		if (shouldCloseMyself){
			try{br.close();}
			catch (Exception e){}
		}
		// After close, next() fails and returns 0 with the error recorded.
		br = null;
	}
	
	// config items
	public void setColumnheadings(boolean value) {includeColumnHeadings = value;}
	public boolean getColumnheadings() {return includeColumnHeadings;}
	public void setShouldRemoveDollarSigns(boolean value){shouldRemoveDollarSigns = value;}
	public void setWhitespaceLinesAtStart(int lines) {whitespaceLineBeforeHeader = lines;}
	public int getWhitespaceLinesAtStart() {return whitespaceLineBeforeHeader;}
	public int numFields() {return fields.size();}
	public void setToken(String value){token=value;}
	public String getToken(){return token;}
	
	// for next()
	private Exception lastError = null;
	public Exception getLastError() {return lastError;}
	private int currentLine = -1;
	public int getCurrentLine() {return currentLine;}
	/**
	 * Returns 1 for a row, -1 at end of input, and 0 on error with the exception in
	 * getLastError().
	 */
	public int next(){
		try{
			String line = readLine();
			if (line==null){return -1; /* lines returns -1 at eof*/}
			line = filterQuotesAndDollars(line);
			// first passed "true" to track the delimiters
			StringTokenizer str = new StringTokenizer(line, token, true);
			int count=0;
			// every field is cleared first, so a row that starts with the delimiter, or that has fewer
			// columns than the row before, reads null there
			for (Field f : fields) f.setData(null);
			while(str.hasMoreTokens()){
				Field field = fieldLazyCreate(count+1);
				// Clearing the next field makes an empty field between two delimiters read null
				// rather than the previous row's value.
				field.setData(null);
				String value = str.nextToken();
				// A delimiter token only advances the column.
				if (value.equalsIgnoreCase(token)){
					count++;
					continue;
				}
				
				// we have some value for this
				field = fieldLazyCreate(count);
				field.setData(value);
				// Columns beyond the headings become reachable by their index string, e.g. "3".
				recordMap.put(field.getName(), field);
			}
			return 1;
		}
		catch (Exception ex){
			// set error and return
			lastError = ex;
			// Fields already set on this row keep their new values.
			return 0;
		}
	}
	
	// returns the field at this index, adding fields named by their index until it exists
	private Field fieldLazyCreate(int fieldId){
		if (fieldId<fields.size()){
			return fields.get(fieldId);
		}
		for (int x=fields.size() ; x<=fieldId ; x++){
			// With two headings, a third column gets the name "2".
			fields.add(new Field(Integer.toString(x)));
		}
		
		return getField(fieldId);
	}

	public Field getField(int field) throws IndexOutOfBoundsException {return fields.get(field);}
	public Field getField(String field) {return recordMap.get(field);}
	
	// cursor methods
	public int getInt(int id) throws Exception {return getField(id).asInt();}
	public int getInt(String columnName) throws Exception {return getField(columnName).asInt();}
	public String getString(int id) throws Exception{return getField(id).getData();}
	public String getString(String columnName) throws Exception{return getField(columnName).getData();}
	public boolean getBoolean(int id) throws Exception{return getField(id).asBoolean();}
	public boolean getBoolean(String columnName) throws Exception{return getField(columnName).asBoolean();}
	public double getDouble(int id) throws Exception{return getField(id).asDouble();}
	public double getDouble(String columnName) throws Exception{return getField(columnName).asDouble();}
	public Date getDate(int id) throws Exception{return getField(id).parseDate();}
	public Date getDate(String columnName) throws Exception{return getField(columnName).parseDate();}
	
	// the objective here is to remove quoted items and "blat" out the quotes and any token insides so that when tokenising, they will not effect the fields
	private String filterQuotesAndDollars(String text){
		int foundPos = text.indexOf('\"');
		while (foundPos!=-1){
			String beforetext = text.substring(0, foundPos);
			String midaftertext = text.substring(foundPos+1);
			String midbeforetext = midaftertext.substring(0, midaftertext.indexOf('\"'));
			String aftertext = midaftertext.substring(midaftertext.indexOf('\"')+1);
			if (midbeforetext.indexOf(token)>-1){
				// replace this char with " "
				midbeforetext = midbeforetext.replace(token, " ");
			}
			text = beforetext + midbeforetext + aftertext;
			
			foundPos = text.indexOf('\"');
		}
		
		// if we are stripping dollars
		if (shouldRemoveDollarSigns){
			foundPos = text.indexOf('$');
			while (foundPos!=-1){
				// Removes every '$', e.g. "$12.50" becomes "12.50".
				text = text.substring(0, foundPos) + text.substring(foundPos+1);
				foundPos = text.indexOf('$');
			}
		}
		return text;
	}
}
