package com.drabetro.cloud.entities;

/**
 * The answer to a sent comment: hasSensitive is 1 when it contains sensitive words.
 */
public class ReplySensitive {
    /**
     * A missing field stays 0, which reads as no sensitive words.
     */
    private int hasSensitive;

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }
}
