package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * One news item of a list, as the server sends it.
 */
public class NewItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int appid;
    private String contentid;
    private String title;
    private int menuId;
    private String categoryname;
    private int is_collected;
    public boolean isVisible;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public int getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(int is_collected) {
        this.is_collected = is_collected;
    }
}
