package com.drabetro.cloud.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads an image (URL) into a view with the given options.
 */
public class ImageUtils {

    public static void loadImage(String uri, ImageView view, DisplayImageOptions options) {
        // No placeholder is set here; what shows in the meantime depends on the options passed.
        ImageLoader.getInstance().displayImage(uri, view, options);
    }
}
