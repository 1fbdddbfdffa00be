package com.drabetro.cloud.base;

import android.app.Application;

/**
 * Creates and starts what the app runs on.
 */
public class CloudApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
