package com.ixnovia.i18n;

import java.io.FileReader;
import java.io.LineNumberReader;
import java.text.MessageFormat;

// this is a crude i18n system
public class MessageFormatter{
	private static int MAX_MESSAGES = 200;
	private String[] messages;
	private static MessageFormatter instance = null;
	
	public MessageFormatter(String filename) throws Exception{
		load(filename);
	}
	
	/**
	 * Keeps only the digits, so "id12a3" gives 123 and "-5" gives 5; no digits or a value past the
	 * int range gives 0.
	 */
	private int magicConvertInt(String value){
		StringBuffer result = new StringBuffer();
		try{
			// keep only the digits of the string, wherever they are
			for (int i=0 ; i < value.length() ; i++){
				char c = value.charAt(i);
				if (c >='0' && c<='9'){
					result.append(c);
				}
			}
			return Integer.parseInt(result.toString());
		}
		catch (Exception e){return 0;}
	}
	
	private void load(String filename) throws Exception{
		messages = new String[MAX_MESSAGES];
		// 1. open the file
		LineNumberReader reader = new LineNumberReader(new FileReader(filename));
		try{
			// 2. Load all the values
			while (reader.ready()){
				String line = reader.readLine();
				// 3. how it works: 
				// everything before the "=" is the messageId.
				// everything after is the message
				// MAX_MESSAGES is the max number of messages, it makes an array large enough for them all
				int delimiter = line.indexOf('=');
				// Lines without '=' or starting with '=' are skipped.
				if (delimiter > 0){
					int id = magicConvertInt(line.substring(0,delimiter));
					String message = line.substring(delimiter+1);
					
					try{
						// Ids outside 0..199 throw here and the line is dropped; a repeated id
						// keeps the later line.
						messages[id] = message;
					}
					catch (Exception ex){}
				}
			}
		}
		finally{reader.close();}
	}
	
	/**
	 * An id never loaded returns null; an id outside the array throws.
	 */
	public String formatMessage(int msgid) {return messages[msgid];}
	public String formatMessage(int msgid, Object[] args){
		try{
			// Any failure, including an out-of-range id, returns the fallback text instead of
			// throwing.
			return MessageFormat.format(messages[msgid], args);
		}
		catch (Exception ex){return "MESSAGE UNAVAILABLE: "+msgid;}
	}
	public String formatMessage(int msgid, String param) {
		String[] args = {param};
		return formatMessage(msgid,args);	
	}
	public String formatMessage(int msgid, String param1, String param2) {
		String[] args = {param1,param2};
		return formatMessage(msgid,args);	
	}

}
