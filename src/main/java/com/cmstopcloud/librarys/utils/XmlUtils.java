/*
 * Reads and writes settings in the app's private preferences file named "settings". Each
 * getInstance builds a new wrapper over that same file, so a value saved through one instance is
 * read by any other, and writes are applied asynchronously.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its preferences.
 */
public class XmlUtils {

    private final SharedPreferences prefs;

    private XmlUtils(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static XmlUtils getInstance(Context context) {
        return new XmlUtils(context);
    }

    public boolean getKeyBooleanValue(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getKeyIntValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getKeyStringValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /** Keeps the value under key; null removes it. */
    public void saveKey(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void saveKey(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
