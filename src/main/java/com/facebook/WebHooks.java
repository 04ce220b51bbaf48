package com.facebook;

import com.caldavio.WebHooksAPI;

import java.util.HashMap;
import java.util.Map;

public class WebHooks extends WebHooksAPI.AbstractWebHooks
{
	public final String pageID;
	
	/**
	 * The token goes to the superclass; the page ID only shapes the feed URL.
	 */
	protected WebHooks(FacebookAPI fb, String id, String token)
	{
		super(fb, token);
		this.pageID = id;
	}
	
	@Override
	public String url()
	{
		// Posts go to the page's feed; the page ID is inserted as given.
		return "https://graph.facebook.com/"+this.pageID+"/feed";
	}
	
	/**
	* Create a new instance to specialise the parameters to this particular webhook.
	* @param content message content
	* @return instance of new parameter block
	*/
	public WebHooksFormParams newFormParams(Object content) 
	{
		WebHooksFormParams result = new WebHooksFormParams(this);
		// content must not be null, since toString is called on it.
		result.content = content.toString();
		return result;
	}
	
	public static class WebHooksFormParams extends WebHooksAPI.WebHooksParams
	{
		private final WebHooks parent;
		private String content;
		
		private WebHooksFormParams(WebHooks wh)
		{
			this.parent = wh;
		}
		
		@Override
		protected Map<String,Object> toMap()
		{
			HashMap<String,Object> result = new HashMap<String,Object>();
			// The token is read from the parent each time the map is built and travels in the form
			// body.
			result.put("access_token", this.parent.token);
			result.put("content", this.content);
			return result;
		}
	}
}
