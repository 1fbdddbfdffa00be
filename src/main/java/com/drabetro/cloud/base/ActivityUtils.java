package com.drabetro.cloud.base;

import android.content.Context;

import com.xjmty.ksdqrmtzx.R;

/**
 * The site's settings that screens ask for, and the openers of shared screens.
 */
public class ActivityUtils {

    /** Whether the site lets users comment. */
    public static boolean isCanComment(Context context) {
        return context.getResources().getBoolean(R.bool.can_comment);
    }

    /** Whether the site's own comment module is on. */
    public static boolean isOpenSysComment(Context context) {
        return context.getResources().getBoolean(R.bool.open_sys_comment);
    }

    /** Whether commenting needs a login. */
    public static boolean isLoginToSysComment(Context context) {
        return context.getResources().getBoolean(R.bool.login_to_sys_comment);
    }

    /** The app id under which the comment module keeps an item's comments. */
    public static int getModuleAppId(int appId) {
        return appId;
    }
}
