/*
 * Classifies user agents by substring: get returns the first constant, in declaration order, whose
 * text occurs in the agent, else unknown. Constants without arguments are friendly and use their
 * own name as text; those given only a text are not friendly.
 */
package org.apache.clf;

// Well-Known User Agents

public enum WKUserAgents 
{
	unknown(false,null),
	gccrm,
	gcfilemanager,
	trafficserver,
	tupi,
	tupir(true,"tupi-r"),
	azure_data_factory("azure-data-factory"),
	discord_bot("Discordbot"),
	qgis("QGIS_ORStoolsDialog"),
	zgrab(false,null),
	java("Java"),
	;
	private final String text;
	public final boolean isFriendly;
	
	public String getText()
	{	return(text!=null?text:name());	}
	
	WKUserAgents(boolean isFriendly,String text)
	{
		this.text=text;
		this.isFriendly=isFriendly;		
	}
	
	WKUserAgents(String text)
	{
		this(false,text);		
	}
	
	WKUserAgents()
	{
		this(true,null);		
	}
	
	public static WKUserAgents get(String userAgent)
	{
		if (userAgent==null) 
			 return(unknown);
		else
		{	for(WKUserAgents e:values())
			{	if (userAgent.contains(e.getText()))
					return(e);
			}
		}
		return(unknown);
	}
}
