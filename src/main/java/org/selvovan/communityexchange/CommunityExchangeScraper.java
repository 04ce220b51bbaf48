/*
 * Downloads one page of up to 200 discussion items for a group and parses each non-empty line of
 * the reply into a DiscussionItem with its display link. It then prints the list as plain lines or
 * as an RSS channel. Lines that fail to parse are dropped silently.
 */
package org.selvovan.communityexchange;

import com.ixnovia.io.rss.RSS2Writer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URLConnection;

public class CommunityExchangeScraper
{
	
	public DiscussionItemList getAllDiscussionItems(String group) throws Exception
	{	
		// Only this single page is requested, starting at item 1; later items are not fetched.
		final int count=200;
		HCExchangePage page=HCExchangePage.newDiscussionItemPage(group,1,count);
		
		URLConnection urlconnection =page.toURL().openConnection();
		urlconnection.setRequestProperty("User-Agent", "" );
		
		DiscussionItemList result=new DiscussionItemList();
		parseDiscussionItems(urlconnection.getInputStream(),page,group,result);
		
		urlconnection=null;
		return(result);
	}
	
	private void parseDiscussionItems(InputStream in,HCExchangePage page,String group,DiscussionItemList result) throws Exception
	{	
		BufferedReader br=new BufferedReader(new InputStreamReader(in));
		// wait for data
		Thread.sleep(1000);
		// Reading goes on to the end of the reply, however slowly it arrives. Empty or unparsable
		// lines are skipped.
		String line;
		while ((line=br.readLine()) != null)
		{	if (line.length()> 0)
			{	try 
				{	DiscussionItem item=new DiscussionItem(line);
					// The link is rebuilt from the group and the item guid, not taken from the
					// line.
					item.link=HCExchangePage.getDiscussionLink(group,item.guid).toURL().toString();
					result.addItem(item);	
				}
				catch(Exception e) {}
			}
		}		
	}
	
	public void printItems(DiscussionItemList items,PrintStream out)
	{	
		for(int i=0;i<items.size();i++)
		{	out.println(items.get(i));
			out.flush();
		}
	}
	
	public void printRSS(String group,DiscussionItemList items,PrintStream out)
	{
		RSS2Writer.writeChannel(
			"FHWA Highway Community Exchange",
			group,null,"Example Analytics Inc.",
			items,out);
	}	
}
