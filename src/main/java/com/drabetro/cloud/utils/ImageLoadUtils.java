package com.drabetro.cloud.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads an image (URL or file:// URI) into a view, showing the placeholder until it is there.
 */
public class ImageLoadUtils {

    public static void loadImage(Context context, String uri, ImageView view, int placeholderRes, DisplayImageOptions options) {
        // Set before the load so a reused view doesn't show its old image while the new one loads.
        view.setImageResource(placeholderRes);
        ImageLoader.getInstance().displayImage(uri, view, options);
    }
}
