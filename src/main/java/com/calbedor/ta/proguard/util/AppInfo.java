/*
 * Reads app and device facts for configuration: package name, app label, version name and the
 * default time zone's short name. Each getter catches any exception, logs a warning under the
 * "config" category and returns an empty string instead of throwing.
 */
package com.calbedor.ta.proguard.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.TimeZone;

public class AppInfo {

    public static String getPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
            Logger.logWarn("config", "read package name failed", e);
            return "";
        }
    }

    /**
     * Returns "" on any failure. A styled label gives its plain text.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            Context applicationContext = context.getApplicationContext();
            PackageManager packageManager = applicationContext.getPackageManager();
            // The PackageManager comes from the application context, but the lookup uses the
            // passed context's package name, with flags 0 so no extra metadata is loaded.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            Logger.logWarn("config", "read application name failed", e);
        }
        return appName;
    }

    public static String getTimeZoneName() {
        try {
            // Passing false asks for the standard-time name even while daylight saving is in
            // effect, and SHORT picks the abbreviated form rather than the long display name.
            return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        } catch (Exception e) {
            Logger.logWarn("config", "read time zone failed", e);
            return "";
        }
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // GET_CONFIGURATIONS fills extra fields that are not read here; versionName itself may
            // be null, in which case null is returned rather than "".
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS)
                    .versionName;
        } catch (Exception e) {
            Logger.logWarn("config", "read version name failed", e);
        }
        return versionName;
    }
}
