package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.entities.NewItem;

/**
 * A public account's post in a feed; content_type -117 marks the feed's recommendation card.
 */
public class PlatformItem extends NewItem {
    /**
     * Fixed, so a serialized item still reads back after compatible changes to this class.
     */
    private static final long serialVersionUID = 1L;

    private int isReaded;

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    /**
     * Returns the same value as getContentid() under a second name.
     */
    public String getContentId() {
        return getContentid();
    }
}
