package com.cmstopcloud.librarys.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimerUtils {

    /** The time of the last refresh, as a list shows it. */
    public static String formatFreshDateTime(long millis) {
        // Month-day and 24-hour time in the default zone and locale, with no year.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
