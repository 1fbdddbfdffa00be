package com.drabetro.cloud.officialaccount.entity;

import java.util.ArrayList;

/**
 * A page of public accounts (a member's followed ones, by area) and whether a next page follows.
 */
public class PlatformListEntity {

    /**
     * Stays null until setData is called, so a page that was never filled gives null, not an empty
     * list.
     */
    private ArrayList<PlatformDetailEntity> data;
    private boolean nextpage;

    public ArrayList<PlatformDetailEntity> getData() {
        return data;
    }

    public void setData(ArrayList<PlatformDetailEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
