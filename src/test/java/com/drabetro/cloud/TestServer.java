package com.drabetro.cloud;

import cms.CmsServer;

/**
 * Starts the server stand-in and points the app's server setting at it.
 */
public final class TestServer {

    private TestServer() {
    }

    public static CmsServer start() throws Exception {
        CmsServer server = CmsServer.start(0);
        System.setProperty("app.server", server.origin());
        return server;
    }
}
