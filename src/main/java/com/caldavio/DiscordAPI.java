package com.caldavio;

import com.ixnovia.io.HttpUtils;

public class DiscordAPI extends WebHooksAPI {
    public DiscordAPI(String userAgent) {
        super(userAgent);
    }
    public DiscordAPI(HttpUtils utils) {
        super(utils);
    }
    
    /**
     * Please ensure your code is not exposed to public or magic key will be abused.
     */
    public WebHooks getWebHooks(String ID, String token) {
        return new WebHooks(this, ID, token);
    }
    
    /**
     * Please ensure your code is not exposed to public or magic key will be abused.
     */
    public DiscordBot getBot(String token) {
        // The bot is built from the token alone and is given none of this API's HttpUtils.
        return new DiscordBot(token);
    }
    
    /**
     * Please ensure your code is not exposed to public or magic key will be abused.
     */
    public WebHooks getWebHooks(String ID_slash_token) {
        // Splits at the first '/', so the token part may itself contain slashes; input with no '/'
        // makes substring throw.
        int pos = ID_slash_token.indexOf('/');
        String ID = ID_slash_token.substring(0, pos);
        String token = ID_slash_token.substring(pos + 1);
        return new WebHooks(this, ID, token);
    }
}
