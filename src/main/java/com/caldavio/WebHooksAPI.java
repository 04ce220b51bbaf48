/*
 * Sends webhook requests through one HttpUtils held by the API, which every AbstractWebHooks built
 * from it shares. Subclasses supply url(). doExecute posts params.toMap() there and returns the
 * reply as a UTF-8 string, or null when there is no reply stream.
 */
package com.caldavio;

import com.ixnovia.apputils.CopyUtils;
import com.ixnovia.io.HttpUtils;

import java.io.InputStream;
import java.util.Map;

public abstract class WebHooksAPI {
    
    public static abstract class WebHooksParams {
        protected abstract Map<String, Object> toMap();
    }
    
    public static abstract class AbstractWebHooks {

        public final String token;
        private WebHooksAPI parent;

        protected AbstractWebHooks(WebHooksAPI api, String token) {
            this.parent = api;
            this.token = token;
        }
        
        public abstract String url();

        public String doExecute(WebHooksParams params) throws Exception {
            try (InputStream in = parent.getHttpUtils().post(url(), params.toMap())) {
                if (in == null) {
                    return null;
                } else {
                    return CopyUtils.copyToUTF8String(in);
                }
            }
        }
        
        public String get() throws Exception {
            try ( InputStream in = parent.getHttpUtils().get(url(), null)) {
                return CopyUtils.copyToUTF8String(in);
            }
        }       
    }

    private final HttpUtils httpUtils;

    public WebHooksAPI(String userAgent) {
        // Delegation must come first so httpUtils is assigned before setUserAgent writes to it.
        this(new HttpUtils());
        setUserAgent(userAgent);
        httpUtils.defaultValues.ignore204Errors = true;
    }
    /**
     * Unlike the userAgent constructor, leaves the given HttpUtils settings untouched.
     */
    public WebHooksAPI(HttpUtils utils) {
        this.httpUtils = utils;
    }
    
    public final void setUserAgent(String value) {
        httpUtils.defaultValues.UserAgent = value;
    }
    
    protected final HttpUtils getHttpUtils() {
        return httpUtils;
    }    
}
