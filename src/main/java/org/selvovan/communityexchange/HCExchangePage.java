/*
 * Builds site URLs for the exchange pages from parts that can be changed; two factories preset a
 * discussion list page or a single discussion display page.
 */
package org.selvovan.communityexchange;

import com.ixnovia.io.StringTool;

import java.net.URL;

public class HCExchangePage
{
	public static String TAB_DISCUSSION="DISCUSSION";
	public static String TAB_REFERENCE="REFERENCE";
	public static String TAB_WIP="WIP";
	public static String TAB_DIRECTORY="DIRECTORY";

	public static String OP_OPEN="Open";
	public static String OP_OPENFORM="OpenForm";
	
	public String protocol="http://";
	public String server="knowledge.fhwa.dot.gov";
	public String directory="/cops/hcx.nsf/";
	public String page="home";

	public String group="Travel Monitoring";
	public String tab=TAB_DISCUSSION;
	public String operation=OP_OPENFORM;
	public String itemId=null;
	public int start=1;
	public int count=30;
	
	public static HCExchangePage newDiscussionItemPage(String group,int startItems,int countItems)
	{	HCExchangePage result=new HCExchangePage();
		result.page="home";
		result.group=group; 
		result.tab=TAB_DISCUSSION;
		result.operation=OP_OPENFORM;
		result.start=startItems;
		result.count=countItems;
		return(result);
	}
	
	public static HCExchangePage getDiscussionLink(String group,String itemId)
	{
		HCExchangePage result=new HCExchangePage();
		result.page="discussionDisplay";
		result.operation=OP_OPEN;
		result.itemId=itemId;
		result.group=group;
		result.tab=TAB_DISCUSSION;
		// A negative start drops both start and count from the query.
		result.start=-1;
		return(result);
	}
	
	/**
	 * Example: a list page for group "Travel Monitoring" with start 1 and count 200 gives
	 * ...home?OpenForm&Group=Travel%20Monitoring&tab=DISCUSSION&start=1&count=200. An item adds
	 * &id= after the operation and #id at the end.
	 */
	public URL toURL() throws Exception
	{
		StringBuffer result=new StringBuffer(protocol);
		result.append(server);
		result.append(directory);
		result.append(page);
		result.append('?');
		result.append(operation);
		if (itemId!=null)
		{
			result.append("&id=");
			result.append(itemId);
		}
		// Only spaces are encoded later; other characters in group or itemId go in as they are.
		result.append("&Group=");
		result.append(group);
		result.append("&tab=");
		result.append(tab);
		if (start>= 0)
		{	result.append("&start=");
			result.append(start);
		
			if (count>0)
			{
				result.append("&count=");
				result.append(count);
			}
		}
		if (itemId!=null)
		{	// anchor it to the item
			result.append('#');
			result.append(itemId);
		}
		// encode spaces
		return(new URL(StringTool.replaceAll(result.toString()," ","%20")));
	}

	
}
