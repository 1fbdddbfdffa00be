package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * A category of a public account's posts: one tab of the account's page.
 */
public class PlatformCategoryEntity implements Serializable {

    private String category_id;
    private String name;

    /**
     * The underscore stays in the accessor names, so bean-style mapping uses the key
     * "category_id".
     */
    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
