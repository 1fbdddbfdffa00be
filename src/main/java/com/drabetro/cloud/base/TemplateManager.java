package com.drabetro.cloud.base;

import android.content.Context;

import com.xjmty.ksdqrmtzx.R;

/**
 * The site's template settings.
 */
public class TemplateManager {

    /** The id of the site's page template. */
    public static int getTemplates(Context context) {
        // Read from resources, so the value is fixed for each build.
        return context.getResources().getInteger(R.integer.template_id);
    }

    /** The layout type of the site's navigation. */
    public static int getNavType(Context context) {
        return context.getResources().getInteger(R.integer.nav_type);
    }

    /** The start and end colours of the site's theme gradient; the site's theme is one colour. */
    public static int[] getGradientThemeColor(Context context) {
        int color = ActivityUtils.getThemeColor(context);
        // The same colour at both ends, so anything drawing the gradient draws a flat theme
        // colour.
        return new int[]{color, color};
    }

    /** The version of the server's API that the app speaks (its paths are under /v2/); handed to the uploaders. */
    public static int getApiVersion(Context context) {
        // Always 2, whatever context is passed.
        return 2;
    }
}
