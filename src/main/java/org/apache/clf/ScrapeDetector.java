/*
 * Flags IP addresses that send many requests in an unbroken row. test counts consecutive entries
 * from one address and resets when another address appears. getIPAddresses collects the addresses
 * of runs that reach the trigger and whose user agent is not a friendly well-known one.
 */
package org.apache.clf;

import com.ixnovia.apputils.CopyUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ScrapeDetector implements Predicate<CLFLogEntry>
{
	private final Consumer<ScrapeEvent> callback;
	public int TRIGGER;
	
	public ScrapeDetector(Consumer<ScrapeEvent> c,int triggerSequentialCount)
	{
		callback=c;
		TRIGGER=triggerSequentialCount;
	}
	
	public static class ScrapeEvent
	{
		public long startTime;
		public String IP;
		public int count;
		public String userAgent;
	}
	
	/**
	 * One event object is reused and changed for every entry, so a consumer that keeps it must
	 * copy its fields.
	 */
	private final ScrapeEvent current=new ScrapeEvent();
	
	@Override
	public boolean test(CLFLogEntry t)
	{	if (t.ip.equals(current.IP))
		{	// still pointing at the IP address
			current.count++; 
		}
		else
		{	current.startTime=t.time;
			current.IP=t.ip;
			current.count=1;
			current.userAgent=t.userAgent;
		}
		// Fires on every entry from the trigger count on: with TRIGGER 3 and five lines in a row,
		// it fires at counts 3, 4 and 5.
		if (current.count >= TRIGGER)
			callback.accept(current);
		return(true);
	}
	
	public static Collection<String> getIPAddresses(File logFile,int triggerSequentialCount) throws Exception
	{
		// A set, so an address reported many times appears once.
		final HashSet<String> result=new HashSet<>();
		Consumer<ScrapeEvent> c=new Consumer<ScrapeDetector.ScrapeEvent>()
		{
			@Override
			public void accept(ScrapeEvent t)
			{
				WKUserAgents wkUser=
					WKUserAgents.get(t.userAgent);
				if (!wkUser.isFriendly)
					result.add(t.IP);
			}
		};
		ScrapeDetector detector=new ScrapeDetector(c,triggerSequentialCount);
		LogFileDecoder.decode(logFile,detector,null);
		return(result);
	}
	
	public static void getIPAddresses(File logFile,int triggerSequentialCount,File outputFile) throws Exception
	{
		Collection<String> ips=getIPAddresses(logFile,triggerSequentialCount);
		if (outputFile!=null)
			CopyUtils.storeStrings(ips,outputFile);
		else
			CopyUtils.storeStrings(ips,new PrintWriter(System.out));
	}
}
