package com.drabetro.cloud.base;

/**
 * The app's settings.
 */
public class AppConfig {

    /** The server origin, https://api.example unless the system property app.server points elsewhere. */
    public static String serverOrigin() {
        return System.getProperty("app.server", "https://api.example");
    }
}
