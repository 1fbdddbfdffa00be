package com.calbedor.ta.proguard.util;

import android.util.SparseArray;

/**
 * The Android version name of each API level.
 */
public class DeviceInfo {
    private static final SparseArray<String> OS_VERSION_NAMES = new SparseArray<>();

    static {
        String[] names = {"5.0", "5.1", "6.0", "7.0", "7.1", "8.0", "8.1", "9", "10", "11", "12", "12L", "13", "14",
                "15"};
        for (int i = 0; i < names.length; i++) {
            OS_VERSION_NAMES.put(21 + i, names[i]);
        }
    }

    /** get(level) gives the version name, or null for a level not in the table. */
    public static SparseArray<String> getOsVersionNames() {
        return OS_VERSION_NAMES;
    }
}
