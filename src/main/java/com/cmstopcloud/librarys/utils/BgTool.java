package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Puts an icon (a string resource standing for the glyph) and its colour on a text view.
 */
public class BgTool {

    /**
     * colorRes is a colour resource id, resolved through the context's resources, not a colour
     * value.
     */
    public static void setTextBgIcon(Context context, TextView view, int iconStrRes, int colorRes) {
        // iconStrRes is a string resource id, not text.
        view.setText(iconStrRes);
        view.setTextColor(context.getResources().getColor(colorRes));
    }

    /** The icon in the view's own text colour. */
    public static void setTextColorAndIcon(Context context, TextView view, int iconStrRes) {
        view.setText(iconStrRes);
    }

    public static void setTextColorAndIcon(Context context, TextView view, int iconStrRes, int colorRes, boolean iconFont) {
        setTextBgIcon(context, view, iconStrRes, colorRes);
    }
}
