package com.drabetro.cloud.base;

import android.content.Context;

import com.xjmty.ksdqrmtzx.R;

/**
 * The site's template settings.
 */
public class TemplateManager {

    /** The id of the site's page template. */
    public static int getTemplates(Context context) {
        return context.getResources().getInteger(R.integer.template_id);
    }

    /** The layout type of the site's navigation. */
    public static int getNavType(Context context) {
        return context.getResources().getInteger(R.integer.nav_type);
    }
}
