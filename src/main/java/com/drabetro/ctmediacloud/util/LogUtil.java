/*
 * Writes debug messages to the Android log under the caller's tag.
 */
package com.drabetro.ctmediacloud.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg, boolean save) {
        Log.d(tag, msg);
    }
}
