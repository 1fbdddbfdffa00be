package com.calbedor.ta.proguard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The SDK's stored values, in the app's default preferences (UserAccountStore clears them there).
 */
public final class Prefs {

    private static SharedPreferences prefs(Context context) {
        // These are the app's own default preferences, so SDK keys must not clash with the app's
        // keys.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reading a key stored with another type throws ClassCastException.
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates memory at once and writes to disk later.
        prefs(context).edit().putInt(key, value).apply();
    }

    /** The stored string, or null when there is none. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
