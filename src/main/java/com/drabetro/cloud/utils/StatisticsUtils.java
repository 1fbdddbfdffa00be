package com.drabetro.cloud.utils;

import android.content.Context;

public class StatisticsUtils {

    /** The site of the app's language: 10138 for Uyghur, 10137 (Chinese) otherwise. */
    public static String getSiteId(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return "ug".equals(language) ? "10138" : "10137";
    }
}
