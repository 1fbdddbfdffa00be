package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A public account, as the server lists it: its id, name and avatar, and whether it is blacklisted (isblack 1).
 */
public class PlatformDetailEntity implements Serializable {
    /**
     * The UID is fixed so that serialized copies stay readable after compatible changes such as
     * added fields.
     */
    private static final long serialVersionUID = 1L;

    private String accountId;
    private String name;
    private String avatar;
    /**
     * Only 1 means blacklisted, and the account page checks for exactly 1.
     */
    private int isblack;
    /** Set on the client once the account's follow event has been handled. */
    private boolean first;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    /** On the account's page: its description, 1 for a government account, and its categories. */
    private String description;
    /**
     * Only 1 marks a government account, and only then does the account page load its services.
     */
    private int gov;
    private List<PlatformCategoryEntity> categories;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGov() {
        return gov;
    }

    public void setGov(int gov) {
        this.gov = gov;
    }

    public List<PlatformCategoryEntity> getCategories() {
        return categories;
    }

    public void setCategories(List<PlatformCategoryEntity> categories) {
        this.categories = categories;
    }
}
