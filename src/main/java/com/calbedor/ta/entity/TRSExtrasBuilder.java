package com.calbedor.ta.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the properties of a custom event; build returns a map that callers may still add to.
 */
public class TRSExtrasBuilder {
    /**
     * Each setter overwrites the value of its key, so the last call for a key wins.
     */
    private final Map<String, Object> extras = new HashMap<>();

    public TRSExtrasBuilder eventName(String eventName) {
        extras.put("se_en", eventName);
        return this;
    }

    /** The page type, which is also the page name of an A0010 page-duration event. */
    public TRSExtrasBuilder pageType(String pageType) {
        extras.put("se_pt", pageType);
        return this;
    }

    public TRSExtrasBuilder objectType(String objectType) {
        extras.put("se_ot", objectType);
        return this;
    }

    public TRSExtrasBuilder objectID(String objectID) {
        extras.put("se_oid", objectID);
        return this;
    }

    public TRSExtrasBuilder objectName(String objectName) {
        extras.put("se_on", objectName);
        return this;
    }

    public TRSExtrasBuilder classifyID(String classifyID) {
        extras.put("se_cid", classifyID);
        return this;
    }

    public TRSExtrasBuilder classifyName(String classifyName) {
        extras.put("se_cn", classifyName);
        return this;
    }

    public Map<String, Object> build() {
        // This returns a fresh copy on every call, so later setter calls and the caller's
        // additions never reach each other.
        return new HashMap<>(extras);
    }
}
