/*
 * Parses one HTML row of a discussion list by text markers into RSS item fields plus a response
 * count.
 */
package org.selvovan.communityexchange;

import com.ixnovia.io.StringTool;
import com.ixnovia.io.rss.Item;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DiscussionItem extends Item
{
	public int responses;
	
	public DiscussionItem(String line) throws Exception
	{
		fromString(line);
	}
	
	// parses one row of the discussion list: link with item id, title, response count,
	// revision date and "<date> --- <author>"
	public void fromString(String value) throws Exception
	{
        int start=value.indexOf("?Open&id=");
        int end=value.indexOf("&Group=");
        // "?Open&id=" is 9 characters long, so the guid runs from just after it up to "&Group="; a
        // missing marker throws and the row is rejected.
        guid=value.substring(start+9,end);
        
        start=value.indexOf('>',end) +1;
        end=value.indexOf("</a>",start);
        // "&amp;" in titles becomes "and".
        title=StringTool.replaceAll(value.substring(start, end),"&amp;","and");
        
        start=value.indexOf("<i>",end)+3;
        end=value.indexOf("</i>",start);
        // Skips the first 15 characters inside <i>, then takes the number from index 1 up to the
        // first space; if that fails, responses stays 0.
        String responsesStr=value.substring(start+15,end);
        try
        {
        	start=responsesStr.indexOf(' ');
        	responses=Integer.parseInt(responsesStr.substring(1,start));
        }
        catch(Exception e)
        {	
        }
        
        // Adding 2 rather than 3 keeps '>' as the first character, which the date substring from
        // index 1 skips: ">3/14/2012 --- name" gives the date "3/14/2012".
        start=value.indexOf("<B>",end)+2;
        end=value.indexOf("</B>",start);
        String dateAuthor=value.substring(start,end);

        try
        {
        	start=dateAuthor.indexOf(" --- ");
        	author=dateAuthor.substring(start+5);
     	   	pubDate=sdf.parse(dateAuthor.substring(1,start)).getTime();
        }
        catch(Exception e)
        {	
        }
     }
	
	private SimpleDateFormat sdf=new SimpleDateFormat("M/dd/yyyy");
	
	@Override
	public String toString()
	{	return(new Date(pubDate) + " : " + author + " : " +  title + " : " + responses);	}

	public String getLink() { return link;}
}
