package com.drabetro.cloud.entities;

/**
 * A local praise record, a row of the table zans.
 */
public class ZanData {
    /**
     * Fields are set directly with no checks; any left unset stays null.
     */
    public String url;
    public String contentid;
    public String siteid;
}
