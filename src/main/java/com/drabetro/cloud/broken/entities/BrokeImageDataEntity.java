package com.drabetro.cloud.broken.entities;

/**
 * An uploaded image of a tip being sent: the upload's id and URL.
 */
public class BrokeImageDataEntity {

    private final String id;
    private final String url;

    /**
     * Both fields are final: they are set once, here.
     */
    public BrokeImageDataEntity(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
