package com.drabetro.cloud.officialaccount.entity;

import java.util.List;

/**
 * The public accounts' home page: a page of posts, and the accounts recommended to a member who follows none.
 */
public class PlatformEntity {

    /**
     * The page of posts; its items may include the recommendation card, which has content_type
     * -117.
     */
    private PlatformList list;
    /**
     * Kept apart from the page of posts and filled for a member who follows no account.
     */
    private List<PlatformDetailEntity> first_recommend;

    public PlatformList getList() {
        return list;
    }

    public void setList(PlatformList list) {
        this.list = list;
    }

    public List<PlatformDetailEntity> getFirst_recommend() {
        return first_recommend;
    }

    public void setFirst_recommend(List<PlatformDetailEntity> first_recommend) {
        this.first_recommend = first_recommend;
    }

    /** A page of posts and whether a next page follows. */
    public static class PlatformList {
        private List<PlatformItem> data;
        /**
         * False on the last page, so nothing is left to load after data.
         */
        private boolean nextpage;

        public List<PlatformItem> getData() {
            return data;
        }

        public void setData(List<PlatformItem> data) {
            this.data = data;
        }

        public boolean isNextpage() {
            return nextpage;
        }

        public void setNextpage(boolean nextpage) {
            this.nextpage = nextpage;
        }
    }
}
