package com.microsoft.teams;

import com.ixnovia.io.HttpUtils;

public class TeamsAPI {
    final HttpUtils http;

    public TeamsAPI(HttpUtils httpUtils) {
        http = httpUtils;
    }

    /**
     * Builds its own HttpUtils when no shared one is passed in.
     */
    public TeamsAPI() {
        this(new HttpUtils());
    }

    public HttpUtils http() {
        return http;
    }
    
    
}
