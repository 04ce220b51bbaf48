/*
 * Reads a Common Log Format file line by line, turns each line into a CLFLogEntry and hands it to
 * a callback. Any exception from parsing or from the callback sends the raw line to onError;
 * without onError the line is skipped. Either predicate stops the reading by returning false. The
 * static decode opens the file and closes it in a finally block, whether reading ends normally or
 * fails.
 */
package org.apache.clf;

import com.ixnovia.apputils.SimpleDateConverters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormatSymbols;
import java.util.GregorianCalendar;
import java.util.function.Predicate;

public class LogFileDecoder
{
	/**
	 * Short month names of the default locale; parseTime matches log months against them by
	 * prefix, and if none matches the month stays -1.
	 */
	private final String[] months=DateFormatSymbols.getInstance().getShortMonths();
	
	public Predicate<String> onError;
	
	public static void decode(File f,final Predicate<CLFLogEntry> callback,Predicate<String> onError) throws Exception
	{
		LogFileDecoder d=new LogFileDecoder();
		d.onError=onError;

		BufferedReader reader=new BufferedReader(new FileReader(f));
		try { d.decode(reader,callback); }
		finally { reader.close(); }
	}
	
	public void decode(BufferedReader reader,final Predicate<CLFLogEntry> callback) throws Exception
	{
		for(String line=reader.readLine();line!=null;line=reader.readLine())
		{
			try
			{
				CLFLogEntry entry=parse(line);
				boolean doContinue=callback.test(entry);
				if (!doContinue) break;
			}
			catch(Exception ee)
			{
				if (onError!=null)
				{
					boolean doContinue=onError.test(line);
					if (!doContinue) break;
				}
			}
		}
	}

	/**
	 * Reads fixed positions of a timestamp like "10/Oct/2000:13:55:36 -0700": day at 0-2, month at
	 * 3-6, year at 7-11, then hour, minute and second up to index 20; the zone offset is not read.
	 */
	private long parseTime(String timestamp)
	{	
		int day=Integer.parseInt(timestamp.substring(0,2));
		String mon=timestamp.substring(3,6);
		int month=-1;
		for(int m=0;m<months.length;m++)
		{
			if (months[m].startsWith(mon))
			{
				month=m; 
				break;
			}
		}

		int year=Integer.parseInt(timestamp.substring(7,11));
		int hour=Integer.parseInt(timestamp.substring(12,14));
		int minute=Integer.parseInt(timestamp.substring(15,17));
		int second=Integer.parseInt(timestamp.substring(18,20));
		GregorianCalendar gs=SimpleDateConverters.newCalendar(year,month,day,hour,minute,second,0);
		return(gs.getTimeInMillis());
	}
	
	public CLFLogEntry parse(String line)
	{
		final char QUOTE='"';
		CLFLogEntry result=new CLFLogEntry();
		
		// <IP> <CLIENT IDENT> <USER AUTH> [] "" <STATUS> <SIZE> "" ""
		int ipEnd=line.indexOf(" ");
		result.ip=line.substring(0,ipEnd);
		
		int timeStart=line.indexOf('[') + 1;// spaces in timestamp
		int timeEnd=line.indexOf(']');
		result.timestamp=line.substring(timeStart,timeEnd);
		result.time=parseTime(result.timestamp);
		
		// <USER AGENT>
		int uaEnd=line.lastIndexOf(QUOTE);
		// Fields are found from the end by quotes: the user agent lies between the last two quotes
		// and the referer between the pair before them, so quotes inside the request do not shift
		// them.
		int uaStart=line.lastIndexOf(QUOTE,uaEnd-1);
		result.userAgent=nullify(line.substring(uaStart+1,uaEnd));
		
		// <REFERER>
		int refEnd=line.lastIndexOf(QUOTE,uaStart-1);
		int refStart=line.lastIndexOf(QUOTE,refEnd-1);
		result.referer=nullify(line.substring(refStart+1,refEnd));
		
		// <REQUEST>
		int reqStart=line.indexOf(QUOTE,timeEnd) +1;
		int reqEnd=line.lastIndexOf(QUOTE,refStart-1) ;
		result.request=nullify(line.substring(reqStart,reqEnd));
		
		// <status> <size>
		String remaining=line.substring(reqEnd + 2,refStart-1);
		String[] parts=remaining.split(" ");
		result.status=Integer.parseInt(parts[0]);
		result.size=Long.parseLong(parts[1]);
		return(result);
	}

        // if value=="-" then return null otherwise return value
        private String nullify(String value)
        {
                if (value.equals(CLFLogEntry.NULL)) return(null);
                return(value);
        }
}
