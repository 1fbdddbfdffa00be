/*
 * One channel bean. It is Serializable, so a channel can be passed whole in an Intent or Bundle.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * One live TV or radio channel: its name, pictures and the address of its stream.
 */
public class TvBroadcastItemEntity implements Serializable {
    /**
     * Fixed at 1; keep it as long as the fields stay compatible, so that serialized channels still
     * read back.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String thumb;
    /**
     * Both thumb and default_thumb are kept as they arrive; this class does not fall back from one
     * to the other.
     */
    private String default_thumb;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDefault_thumb() {
        return default_thumb;
    }

    public void setDefault_thumb(String default_thumb) {
        this.default_thumb = default_thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
