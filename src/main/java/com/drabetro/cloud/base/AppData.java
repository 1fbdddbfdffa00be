package com.drabetro.cloud.base;

import android.content.Context;

import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;

import java.util.List;

/**
 * The app's cached server data, kept in its preferences so that screens opened later read what was last loaded.
 */
public class AppData {

    private static AppData instance;

    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    /** Keeps the broke menu last loaded. */
    public void setBrokeMenu(Context context, BrokeMenuEntity menu) {
        context.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit()
                .putString("broke_menu", FastJsonTools.createJsonString(menu)).apply();
    }

    /** The categories of the broke menu last loaded, null when none was. */
    public List<BrokeMenuEntity.BrokeMenuItem> getBrokeMenu(Context context) {
        String json = context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getString("broke_menu", null);
        return json == null ? null : FastJsonTools.createJsonBean(json, BrokeMenuEntity.class).getList();
    }
}
