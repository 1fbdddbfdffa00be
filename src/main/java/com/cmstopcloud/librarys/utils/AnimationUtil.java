package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The transition of a screen that was just started from the given context.
 */
public class AnimationUtil {

    public static void setActivityAnimation(Context context, int type) {
        // Only an Activity can override its transition; other contexts get none.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
