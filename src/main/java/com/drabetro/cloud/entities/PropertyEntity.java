package com.drabetro.cloud.entities;

/**
 * An attribute (a followed subject) as the web page's attrDetail passes it: its id, title and the page that shows it.
 */
public class PropertyEntity {

    /**
     * PropertyFollowEntity names an attribute by this same id. It is text, so compare with equals.
     */
    private String id;
    private String title;
    /**
     * The page that shows the attribute; null when the web page leaves it out.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
