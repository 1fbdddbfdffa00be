package com.zt.player;

import java.io.Serializable;

/**
 * One quality of a video: its name (e.g. 高清) and the address to play.
 */
public class VideoQuality implements Serializable {
    /**
     * Serializable, so it can be put in an Intent or Bundle.
     */
    private String quality;
    private String url;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
