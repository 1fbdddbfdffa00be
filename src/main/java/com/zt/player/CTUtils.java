package com.zt.player;

import java.util.Locale;

public class CTUtils {

    /**
     * Formats a time as mm:ss (h:mm:ss from an hour on); isSecond tells whether time is in seconds or milliseconds.
     */
    public static String stringForTime(int time, boolean isSecond) {
        // For example, 3725000 ms is 3725 s, which gives 1:02:05, and 65 s gives 01:05. Locale.US
        // keeps the digits ASCII.
        int totalSeconds = isSecond ? time : time / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
