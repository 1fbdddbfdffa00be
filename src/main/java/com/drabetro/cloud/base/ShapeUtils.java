package com.drabetro.cloud.base;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables made in code.
 */
public class ShapeUtils {

    /** A solid rectangle with rounded corners. */
    public static Drawable createRectangleGradientDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
