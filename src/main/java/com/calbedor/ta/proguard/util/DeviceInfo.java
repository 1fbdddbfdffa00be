/*
 * Reads device facts: Android version names by API level, the current locale, the screen size in
 * pixels, the IMEI and whether a su binary is present. Each reader catches its own failures, logs
 * a warning and returns a fallback (the default locale, 0, an empty string or false) instead of
 * throwing.
 */
package com.calbedor.ta.proguard.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.Locale;

public class DeviceInfo {
    /** The Android version name of each API level. */
    private static final SparseArray<String> OS_VERSION_NAMES = new SparseArray<>();

    static {
        // Names run in API order from LOLLIPOP (21) upward, one per level, so index i maps to
        // level 21 + i; e.g. "12L" at index 11 lands on level 32. A new release has to be appended
        // at the end to keep that mapping.
        String[] names = {"5.0", "5.1", "6.0", "7.0", "7.1", "8.0", "8.1", "9", "10", "11", "12", "12L", "13", "14",
                "15"};
        for (int i = 0; i < names.length; i++) {
            OS_VERSION_NAMES.put(Build.VERSION_CODES.LOLLIPOP + i, names[i]);
        }
    }

    /** get(level) gives the version name, or null for a level not in the table. */
    public static SparseArray<String> getOsVersionNames() {
        // The shared table itself is returned, so a put by one caller changes it for every later
        // caller.
        return OS_VERSION_NAMES;
    }

    /**
     * 获取语言
     * @param context 上下文
     * @return Locale
     */
    public static Locale getLocale(Context context) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            // From API 24 the primary locale is the first entry of the configuration's list; older
            // levels only have the single deprecated field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return configuration.getLocales().get(0);
            } else {
                //noinspection deprecation
                return configuration.locale;
            }
        } catch (Exception e) {
            Logger.logWarn("device", "read locale failed", e);
            return Locale.getDefault();
        }
    }

    /**
     * 获取屏幕高度
     * @return int
     */
    public static final int getDisplayHeight() {
        try {
            // System resources need no context; the value is in pixels.
            return Resources.getSystem().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            Logger.logWarn("device", "read display height failed", e);
            return 0;
        }
    }


    /**
     * 获取屏幕宽度
     * @return int
     */
    public static final int getDisplayWidth() {
        try {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            Logger.logWarn("device", "read display width failed", e);
            return 0;
        }
    }

    /**
     * 获取IMEI
     * @param context 上下文
     * @return String
     */
    public static String getImei(Context context) {
        // Returns "" on a null context, without READ_PHONE_STATE, or on
        // API 29+.
        if (context == null) {
            return "";
        } else if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            return "";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger.logDebug("device", "imei unavailable on Android 10+");
            return "";
        } else {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return "";
                } else {
                    String imei = readImei(tm);
                    // readImei can return null from getDeviceId below API 26, and that becomes "",
                    // so callers always get a non-null string.
                    return imei != null ? imei : "";
                }
            } catch (Exception e) {
                Logger.logWarn("device", "read imei failed", e);
                return "";
            }
        }
    }


    /**
     * 是否被root
     * @return boolean
     */
    public static boolean isRooted() {
        boolean found = false;

        try {
            // Only these two fixed paths are probed; an exception while probing is logged and
            // counts as not rooted.
            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
                found = true;
            }
        } catch (Exception e) {
            Logger.logWarn("device", "check rooted failed", e);
        }

        return found;
    }

    /**
     * The missing-permission lint check is suppressed because this method is only reached after
     * getImei has found READ_PHONE_STATE granted.
     */
    @SuppressLint({"MissingPermission"})
    private static String readImei(TelephonyManager tm) {
        // From API 26 getImei is tried first without a slot and then for slot 0; an attempt that
        // throws or returns empty falls through, and "" comes back if both fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String imei = tm.getImei();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            } catch (Exception e) {
                Logger.logWarn("device", "read imei failed, try slot 0", e);
            }

            try {
                String imei = tm.getImei(0);
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            } catch (Exception e) {
                Logger.logWarn("device", "read imei slot 0 failed", e);
            }

            return "";
        }

        // Below API 26 the older getDeviceId is the only call, and its result, which may be null,
        // is returned as it is.
        return tm.getDeviceId();
    }
}
