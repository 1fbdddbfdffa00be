/*
 * Writes SDK log lines to Android's log under the tag "TASDK", each prefixed with its category in
 * brackets, and hands every written line to an optional LogCallback. All the public
 * logDebug/logInfo/logWarn/logError variants funnel into log, which does nothing while enabled is
 * false. truncate caps long strings for callers that want shorter messages.
 */
package com.calbedor.ta.proguard.util;

import android.util.Log;

public final class Logger {
    /**
     * Master switch checked on every log call; setEnabled changes it together with debugEnabled.
     */
    public static boolean enabled = true;
    public static boolean debugEnabled = true;
    private static final int MAX_ABBREV = 512;
    /**
     * Optional listener, called after each line has gone to the Android log.
     */
    private static LogCallback callback = null;

    public static String truncate(String msg) {
        if (msg == null) {
            return "null";
        } else {
            // Messages of up to 512 chars pass unchanged; e.g. a 600-char message becomes its
            // first 512 chars plus "...(length=600)". A null message gives the literal "null".
            return msg.length() <= MAX_ABBREV ? msg : msg.substring(0, MAX_ABBREV) + "...(length=" + msg.length() + ")";
        }
    }

    public static void logDebug(String category, String message) {
        log(Log.DEBUG, category, message, null);
    }

    public static void logError(String category, String message) {
        log(Log.ERROR, category, message, null);
    }

    public static void logError(String category, String message, Throwable throwable) {
        log(Log.ERROR, category, message, throwable);
    }

    private static String formatMessage(String category, String message) {
        // A null or empty category falls back to "sdk"; e.g. (null, "x") gives "[sdk] x", and a
        // null message prints as "null".
        String cat = category != null && category.length() != 0 ? category : "sdk";
        String msg = message == null ? "null" : message;
        return "[" + cat + "] " + msg;
    }

    public static void logInfo(String category, String message) {
        log(Log.INFO, category, message, null);
    }

    private static void log(int priority, String category, String message, Throwable throwable) {
        // Log.DEBUG is 3, so VERBOSE (2) is dropped; a priority above ERROR, such as ASSERT,
        // reaches default and returns before the callback runs.
        if (enabled && priority >= Log.DEBUG) {
            String line = formatMessage(category, message);
            switch(priority) {
                case Log.DEBUG:
                    if (throwable != null) {
                        Log.d("TASDK", line, throwable);
                    } else {
                        Log.d("TASDK", line);
                    }
                    break;
                case Log.INFO:
                    if (throwable != null) {
                        Log.i("TASDK", line, throwable);
                    } else {
                        Log.i("TASDK", line);
                    }
                    break;
                case Log.WARN:
                    if (throwable != null) {
                        Log.w("TASDK", line, throwable);
                    } else {
                        Log.w("TASDK", line);
                    }
                    break;
                case Log.ERROR:
                    if (throwable != null) {
                        Log.e("TASDK", line, throwable);
                    } else {
                        Log.e("TASDK", line);
                    }
                    break;
                default:
                    return;
            }

            // Reading the field once into a local means the null check and the call use the same
            // listener.
            LogCallback current = callback;
            if (current != null) {
                current.onLog(priority, "TASDK", line, throwable);
            }

        }
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        debugEnabled = on;
    }

    public static void logWarn(String category, String message) {
        log(Log.WARN, category, message, null);
    }

    public static void logWarn(String category, String message, Throwable throwable) {
        log(Log.WARN, category, message, throwable);
    }

    public interface LogCallback {
        void onLog(int priority, String tag, String message, Throwable throwable);
    }
}
