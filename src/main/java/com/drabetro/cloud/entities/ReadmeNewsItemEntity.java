package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A section of a video module: "circle" (one scrolling row) or a grid under its name; "more" opens its link when
 * it is "enable"d with one, else its own list (menu_id).
 */
public class ReadmeNewsItemEntity {

    /**
     * Any value other than "circle", including null, is laid out as a grid.
     */
    private String type;
    private String part_name;
    /**
     * "more" opens link only when this is "enable" and a link is given. Otherwise it opens the
     * list of menu_id.
     */
    private String status;
    private String link;
    private int menu_id;
    private String content_id;
    /**
     * Null when the section comes without items; check before iterating.
     */
    private List<NewItem> lists;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(int menu_id) {
        this.menu_id = menu_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }
}
