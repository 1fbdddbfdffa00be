package com.drabetro.cloud.base;

import android.app.Application;

import com.drabetro.cloud.helper.RequestCacheHelper;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;

import app.security.appkey.AppKeyManager;

/**
 * Creates and starts what the app runs on.
 */
public class CloudApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RequestCacheHelper.getInstance().init(this);
        CTMediaCloudRequest.getInstance().init(this, RequestCacheHelper.getInstance().getCallback());
        RequestCacheHelper.getInstance().clearExpired();
        AppKeyManager.getInstance(this).init();
    }
}
