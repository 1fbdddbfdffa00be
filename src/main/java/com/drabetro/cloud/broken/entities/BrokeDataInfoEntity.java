package com.drabetro.cloud.broken.entities;

/**
 * One uploaded media file of a tip being sent, as the report's media JSON lists it: its type ("image", "audio",
 * "video") and its data (the image's id and URL, or the clip's vid).
 */
public class BrokeDataInfoEntity {

    private final String type;
    private final Object data;

    /**
     * data is an Object because images and clips carry different shapes.
     */
    public BrokeDataInfoEntity(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
