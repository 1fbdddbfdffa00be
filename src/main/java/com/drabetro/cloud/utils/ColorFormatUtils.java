package com.drabetro.cloud.utils;

/**
 * Colours as the Flutter module reads them.
 */
public class ColorFormatUtils {

    /** "#RRGGBB" of a colour. */
    public static String colorToString(int color) {
        // Drops the alpha and always gives six digits; for example, 0x80FF8800 gives "#FF8800".
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
