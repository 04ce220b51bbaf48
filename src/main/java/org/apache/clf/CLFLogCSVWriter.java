/*
 * Writes log entries that pass a filter as comma-separated lines with seven columns: ip,
 * timestamp, user agent, method, status, size and url. It serves as the decoder's callback and
 * returns true for every entry, so decoding runs to the end of the log. close flushes and closes
 * the writer, so it is called once all writing is done.
 */
package org.apache.clf;

import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.function.Predicate;

public class CLFLogCSVWriter implements Predicate<CLFLogEntry>,AutoCloseable
{
	final PrintWriter out;
	final Predicate<CLFLogEntry> filter;
	
	public CLFLogCSVWriter(File output,Predicate<CLFLogEntry> filter) throws Exception
	{
		// With no file, out stays null and test prints each line to standard output instead.
		out=output!=null?
			new PrintWriter(output):
			null;
			
		this.filter=filter;
	}
	
	public CLFLogCSVWriter(Writer out,Predicate<CLFLogEntry> filter) throws Exception
	{
		this.out=(out instanceof PrintWriter)?
			(PrintWriter)out:
			new PrintWriter(out);
			
		this.filter=filter;
	}
	
	@Override
	public boolean test(CLFLogEntry t)
	{
		if (filter.test(t))
		{	// output csv
			String[] fields=new String[7];
			int i=0;
			fields[i++]=t.ip;
			fields[i++]=t.timestamp;
			fields[i++]=t.userAgent;
			fields[i++]=t.getMethod();
			fields[i++]=Integer.toString(t.status);
			fields[i++]=Long.toString(t.size);
			fields[i++]=t.getUrl();

			StringBuilder line=new StringBuilder();
			for(i=0;i<fields.length;i++)
			{
				if (i>0) line.append(',');
				// A null field leaves an empty column; for example, a request without a space
				// gives empty method and url columns.
				if (fields[i]==null) continue;
				// RFC 4180: a field holding a comma, a quote or a line break is quoted, inner quotes doubled
				if (fields[i].matches("(?s).*[,\"\r\n].*"))
					line.append('"').append(fields[i].replace("\"", "\"\"")).append('"');
				else	line.append(fields[i]);
			}

			if (out!=null)
				  out.println(line.toString());

			else	System.out.println(line.toString());
		}

		return true;
	}

	@Override
	public void close() throws Exception
	{
		if (out==null) return;
		out.flush();
		out.close();
	}
}
