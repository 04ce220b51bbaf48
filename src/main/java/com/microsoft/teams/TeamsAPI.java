/*
 * Holds the HttpUtils used for requests and a public, mutable base URL that MessagesAPI builds
 * chat paths from.
 */
package com.microsoft.teams;

import com.ixnovia.io.HttpUtils;

public class TeamsAPI {
    final HttpUtils http;
    /**
     * The root that chat paths are appended to.
     */
    public String baseURL = "https://graph.microsoft.com/v1.0";

    public TeamsAPI(HttpUtils httpUtils) {
        http = httpUtils;
    }

    public TeamsAPI() {
        this(new HttpUtils());
    }

    public HttpUtils http() {
        return http;
    }
    
    
}
