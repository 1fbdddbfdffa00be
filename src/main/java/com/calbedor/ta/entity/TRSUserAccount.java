/*
 * The uid is fixed when the object is built, while name and extras are set through chained calls
 * that return this, as in new TRSUserAccount(uid).name(n).extras(map). The extras map is kept as
 * given.
 */
package com.calbedor.ta.entity;

import java.util.Map;

/**
 * A user account: uid, name and extra fields.
 */
public class TRSUserAccount {
    private final String uid;
    /**
     * Both are null until set.
     */
    private String name;
    private Map<String, Object> extras;

    public TRSUserAccount(String uid) {
        this.uid = uid;
    }

    public String uid() {
        return uid;
    }

    public String name() {
        return name;
    }

    public TRSUserAccount name(String name) {
        this.name = name;
        return this;
    }

    public Map<String, Object> extras() {
        return extras;
    }

    public TRSUserAccount extras(Map<String, Object> extras) {
        this.extras = extras;
        return this;
    }
}
