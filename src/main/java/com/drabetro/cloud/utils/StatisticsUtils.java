package com.drabetro.cloud.utils;

import android.content.Context;

import com.calbedor.ta.TaSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics events, sent through the analytics SDK.
 */
public class StatisticsUtils {

    /** Records the event with its label and extra value as properties. */
    public static void onEvent(Context context, String eventId, String label, String extra) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("se_label", label);
        // Label and extra are passed on as given, nulls included.
        properties.put("se_extra", extra);
        TaSdk.getListener().onEvent(eventId, properties);
    }

    /** The site of the app's language: 10138 for Uyghur, 10137 (Chinese) otherwise. */
    public static String getSiteId(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Any language other than "ug" falls back to 10137.
        return "ug".equals(language) ? "10138" : "10137";
    }
}
