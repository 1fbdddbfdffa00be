/*
 * Writes the message at debug level to logcat under the tag.
 */
package com.drabetro.cloud.utils;

import android.util.Log;

public class DebugLog {

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}
