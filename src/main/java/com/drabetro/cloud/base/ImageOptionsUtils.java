package com.drabetro.cloud.base;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * How the image loader shows the images of lists.
 */
public class ImageOptionsUtils {

    /** Cached images with corners rounded by the given radius (px). */
    public static DisplayImageOptions getListOptions(int radius) {
        // Images are cached in memory and on disk, so a row scrolled back into view shows without
        // a new download.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /** Cached avatars, shown round. */
    public static DisplayImageOptions getHeadOptions() {
        // A 1000 px radius is more than half an avatar's side, so the corners meet and the image
        // shows round.
        return getListOptions(1000);
    }
}
