package com.drabetro.cloud.broken.entities;

/**
 * The server's answer about sending tips: the sent tip's id and whether it held sensitive words (1), or whether the
 * member may not send (in the blacklist).
 */
public class BrokePublish {

    private String reportid;
    /**
     * 1 when the tip held sensitive words; stays 0 when the answer omits it.
     */
    private int hasSensitive;
    /**
     * A missing flag stays false, that is, not in the blacklist.
     */
    private boolean is_in_blacklist;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }

    public boolean isIs_in_blacklist() {
        return is_in_blacklist;
    }

    public void setIs_in_blacklist(boolean is_in_blacklist) {
        this.is_in_blacklist = is_in_blacklist;
    }
}
