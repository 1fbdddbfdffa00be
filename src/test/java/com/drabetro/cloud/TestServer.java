package com.drabetro.cloud;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import cms.CmsServer;
import keystore.AndroidKeyStoreProvider;

/**
 * Starts the server stand-in and points the app's server setting at it; as a base class, for each test class
 * (with the keystore stand-in installed).
 */
public abstract class TestServer {

    protected static CmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        AndroidKeyStoreProvider.install();
        server = start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    public static CmsServer start() throws Exception {
        // Port 0 lets the system pick a free port, so servers in one JVM do not clash.
        CmsServer server = CmsServer.start(0);
        // The property is JVM-wide and the last server started wins, so each class starts its own
        // before the app reads it.
        System.setProperty("app.server", server.origin());
        return server;
    }
}
