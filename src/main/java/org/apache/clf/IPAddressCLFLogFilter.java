/*
 * Accepts only entries whose ip equals the given address exactly, compared as text.
 */
package org.apache.clf;

import java.util.function.Predicate;

public class IPAddressCLFLogFilter implements Predicate<CLFLogEntry>
{
	public String IPAddress;
	
	public IPAddressCLFLogFilter(String ip)
	{
		this.IPAddress=ip;
	}
	
	@Override
	public boolean test(CLFLogEntry t)
	{	return(IPAddress.equals(t.ip));
	}
}
