package com.drabetro.cloud.politicalofficialaccount.entity;

/**
 * A service entry of a government account: its name, its type (TYPE_LINK: a web page) and its address.
 */
public class POAServiceItemEntity {

    /**
     * Only this type gets a tap action in POAServiceView; any other value shows the name alone.
     */
    public static final int TYPE_LINK = 1;

    /**
     * Compared with TYPE_LINK; it is 0 until set, which matches no link.
     */
    private int type_id;
    private String name;
    private String url;

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
