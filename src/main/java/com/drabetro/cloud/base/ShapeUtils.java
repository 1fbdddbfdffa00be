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
        // One radius in px for all four corners.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** A rectangle with rounded corners, filled, with a border of the given colour and width. */
    public static Drawable createRectangleGradientDrawableWithBorder(int radius, int strokeColor, int color, int strokeWidth) {
        // The cast holds because createRectangleGradientDrawable always builds a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) createRectangleGradientDrawable(radius, color);
        // The border's width is in px, drawn along the filled shape's edge.
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
