package com.drabetro.cloud.entities;

/**
 * A page of a menu's list (requestMoreList): its items and whether a next page follows.
 */
public class MenuListEntity {

    /**
     * Null when the answer has no list; check it before reading the items or the flag.
     */
    private RongMeiEntity.ListBean list;

    public RongMeiEntity.ListBean getList() {
        return list;
    }

    public void setList(RongMeiEntity.ListBean list) {
        this.list = list;
    }
}
