package com.drabetro.cloud.base;

import android.os.Environment;

/**
 * The app's settings.
 */
public class AppConfig {

    /** Where the camera's photos are saved. */
    public static final String IMAGE_FLODER_PATH = Environment.getExternalStorageDirectory().getPath() + "/ksdqrmtzx/image/";

    /** The server origin, https://api.example unless the system property app.server points elsewhere. */
    public static String serverOrigin() {
        // Read on every call, so a property set later still takes effect.
        return System.getProperty("app.server", "https://api.example");
    }
}
