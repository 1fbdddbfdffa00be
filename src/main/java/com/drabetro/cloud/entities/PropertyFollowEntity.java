package com.drabetro.cloud.entities;

/**
 * The web page's attentionAttr: the attribute's id and whether to follow it (true) or stop following it.
 */
public class PropertyFollowEntity {

    private String id;
    /**
     * false means stop following, so a missing follow flag reads as unfollow.
     */
    private boolean follow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
