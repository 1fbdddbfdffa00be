package com.cmstopcloud.librarys.utils;

import android.util.Log;

/**
 * The library's log, under its own tag.
 */
public class Logger {

    public static void i(String msg) {
        // String.valueOf logs a null message as "null".
        Log.i("Logger", String.valueOf(msg));
    }
}
