/*
 * One page of a paged tip list; the caller reads nextpage to decide whether to ask for another
 * page.
 */
package com.drabetro.cloud.broken.entities;

import java.util.List;

/**
 * A page of tips, and whether another page follows.
 */
public class BrokeListEntity {

    private List<BrokeItem> list;
    /**
     * Defaults to false when the server sends nothing for it, which ends paging.
     */
    private boolean nextpage;

    public List<BrokeItem> getList() {
        return list;
    }

    public void setList(List<BrokeItem> list) {
        this.list = list;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
