package com.drabetro.cloud.base;

import android.content.Context;

import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * What the app fetched from the server and keeps for its screens: the start-up configuration.
 */
public class AppData {

    private static final AppData instance = new AppData();

    public static AppData getInstance() {
        return instance;
    }

    /** The start-up configuration last fetched, null before the first. */
    public SplashStartEntity getSplashStartEntity(Context context) {
        String json = context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getString("splash_start", null);
        return json == null ? null : FastJsonTools.createJsonBean(json, SplashStartEntity.class);
    }

    /** Fetches the start-up configuration and keeps it (the last one stays when the server can't be reached). */
    public void requestSplashStart(Context context) {
        Context app = context.getApplicationContext();
        CTMediaCloudRequest.getInstance().requestSplashStart(SplashStartEntity.class, new CmsSubscriber<SplashStartEntity>(app) {
            @Override
            public void onSuccess(SplashStartEntity entity) {
                app.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit()
                        .putString("splash_start", FastJsonTools.createJsonString(entity)).apply();
            }

            @Override
            public void onFailure(String errMsg) {
            }
        });
    }
}
