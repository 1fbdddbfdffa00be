/*
 * Reads the screen width in pixels and the device's Android id.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        // These are raw pixels, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The device's Android id. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes "", so callers never get null.
        return id == null ? "" : id;
    }
}
