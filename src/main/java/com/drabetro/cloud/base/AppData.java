package com.drabetro.cloud.base;

import android.content.Context;

import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.List;

/**
 * What the app fetched from the server and keeps for its screens: the start-up configuration, the broke menu.
 */
public class AppData {

    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final AppData instance = new AppData();

    public static AppData getInstance() {
        return instance;
    }

    /** The start-up configuration last fetched, null before the first. */
    public SplashStartEntity getSplashStartEntity(Context context) {
        // Read and parsed on every call.
        String json = context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getString("splash_start", null);
        return json == null ? null : FastJsonTools.createJsonBean(json, SplashStartEntity.class);
    }

    /** Fetches the start-up configuration and keeps it (the last one stays when the server can't be reached). */
    public void requestSplashStart(Context context) {
        // The callback holds the application context, so a screen that closes is not kept alive by
        // the request.
        Context app = context.getApplicationContext();
        CTMediaCloudRequest.getInstance().requestSplashStart(SplashStartEntity.class, new CmsSubscriber<SplashStartEntity>(app) {
            @Override
            public void onSuccess(SplashStartEntity entity) {
                app.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit()
                        .putString("splash_start", FastJsonTools.createJsonString(entity)).apply();
            }

            // On failure nothing is written, so the configuration stored last stays.
            @Override
            public void onFailure(String errMsg) {
            }
        });
    }

    /** Keeps the broke menu last loaded. */
    public void setBrokeMenu(Context context, BrokeMenuEntity menu) {
        context.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit()
                .putString("broke_menu", FastJsonTools.createJsonString(menu)).apply();
    }

    /** The categories of the broke menu last loaded, null when none was. */
    public List<BrokeMenuEntity.BrokeMenuItem> getBrokeMenu(Context context) {
        String json = context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getString("broke_menu", null);
        // Null when nothing was stored. A stored menu is parsed on every call.
        return json == null ? null : FastJsonTools.createJsonBean(json, BrokeMenuEntity.class).getList();
    }
}
