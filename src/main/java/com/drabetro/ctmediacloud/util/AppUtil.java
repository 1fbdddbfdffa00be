package com.drabetro.ctmediacloud.util;

import android.content.Context;

public class AppUtil {

    /** The app's version name, or "" when it can't be read. */
    public static String getAppCodeName(Context context) {
        try {
            // versionName can be null, so "" stands in for it.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
