package com.drabetro.cloud.utils;

import android.content.Context;

/**
 * Facts about the device.
 */
public class DeviceUtils2 {

    /** True on a tablet: its smallest side is 600dp or more. */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
