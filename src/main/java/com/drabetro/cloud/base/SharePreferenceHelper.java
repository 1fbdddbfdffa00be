/*
 * Reads and writes one boolean flag, whether the news detail guide has been shown, in a private
 * preferences file named cloud_settings; each call opens that file through prefs.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time flags kept in the app's preferences.
 */
public class SharePreferenceHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cloud_settings", Context.MODE_PRIVATE);
    }

    public static boolean hasShowDetailNewsGuide(Context context) {
        // Reads false until a value has been stored, so a fresh install has the guide unshown.
        return prefs(context).getBoolean("detail_news_guide", false);
    }

    public static void setShowDetailNewsGuide(Context context, boolean shown) {
        // apply queues the write instead of waiting for the disk.
        prefs(context).edit().putBoolean("detail_news_guide", shown).apply();
    }
}
