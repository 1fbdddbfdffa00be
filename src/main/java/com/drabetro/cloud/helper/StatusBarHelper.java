package com.drabetro.cloud.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * The status bar: its height and colour.
 */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
