package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A page of the live list: its items and whether a next page follows.
 */
public class LiveListEntity {

    /**
     * A missing flag stays false, which ends the paging.
     */
    private boolean nextpage;
    private int total;
    /**
     * Null when the answer has no lists; check before iterating.
     */
    private List<NewItem> lists;

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }
}
