package com.drabetro.cloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.xjmty.ksdqrmtzx.R;

import java.util.Locale;

/**
 * Device and app settings: the app's language, the kind of device.
 */
public class DeviceUtils {

    private static final String LANGUAGE_KEY = "app_language";

    /** Saves the language code ("zh", "ug"), applies it to the app and returns to the home screen. */
    public static void switchLanguage(Activity activity, String code) {
        // apply() writes in the background, but the in-memory value is already set, so
        // applyLanguage below reads the new code.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(LANGUAGE_KEY, code).apply();
        applyLanguage(activity);
        Intent home = new Intent(activity, HomeAppTabActivity.class);
        // Clears the task so every screen is rebuilt with the new language.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(home);
        activity.finish();
    }

    /** The saved language code, or null when none was chosen. */
    public static String getSavedLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_KEY, null);
    }

    /**
     * Applies the saved language to the app's configuration; its layout direction follows the language (Uyghur is
     * right to left). Without a saved language the system's stays.
     */
    public static void applyLanguage(Context context) {
        String code = getSavedLanguage(context);
        // Without a saved choice, the system language stays.
        if (code == null) {
            return;
        }
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        // Only the language is set, with no country, so "ug" gives a Locale of just "ug".
        configuration.setLocale(new Locale(code));
        // Updates the application's resources. Screens already running keep their old strings,
        // which is why switchLanguage restarts at home.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** True on a tablet: its smallest side is 600dp or more. */
    public static boolean isPad(Context context) {
        // Measures the smallest side, so the result is the same in either orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** True when the site's send buttons are icons rather than words. */
    public static boolean useIconButtons(Context context) {
        return context.getResources().getBoolean(R.bool.use_icon_buttons);
    }
}
