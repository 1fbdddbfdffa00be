package com.drabetro.cloud.entities;

/**
 * One saved answer of the request cache (table request_caches): the request's URL, the answer's JSON and when it
 * was saved (ms).
 */
public class RequestCacheEntity {

    /**
     * Renaming this points the cache at another table; answers saved under the old name are no
     * longer found.
     */
    public static final String TABLE_NAME = "request_caches";

    private String url;
    private String content;
    /**
     * Milliseconds, so compare it with System.currentTimeMillis() when judging an entry's age.
     */
    private long created_date;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_date(long created_date) {
        this.created_date = created_date;
    }
}
