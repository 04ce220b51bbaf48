/*
 * Hands out WebHooks bound to this API instance, a page ID and an access token.
 */
package com.facebook;

import com.caldavio.WebHooksAPI;
import com.ixnovia.io.HttpUtils;

public class FacebookAPI extends WebHooksAPI
{

	public FacebookAPI(HttpUtils httpUtils)
	{
		super(httpUtils);
	}
	
	public WebHooks getWebHooks(String ID, String token)
	{
		return new WebHooks(this, ID, token);
	}

}
