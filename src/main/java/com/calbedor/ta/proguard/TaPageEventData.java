package com.calbedor.ta.proguard;

import java.util.HashMap;
import java.util.Map;

/**
 * A custom or page event: its properties flattened into the map, beside the fields that the setters write.
 */
public class TaPageEventData extends HashMap<String, Object> {
    /**
     * EventKeys.SHORT_KEYS maps each of these keys, so a new key needs an entry there too.
     */
    static final String CODE = "code";
    static final String PAGE_NAME = "pageName";
    static final String TRACKED_PAGE_NAME = "trackedPageName";
    static final String SESSION_ID = "sessionId";
    static final String TIMESTAMP = "timestamp";
    static final String RESUME_ID = "resumeId";

    public void setProperties(Map<String, Object> properties) {
        // Null adds nothing. Otherwise properties overwrite any same-named field already set, so
        // call order decides which value stays.
        if (properties != null) {
            putAll(properties);
        }
    }

    public void code(String code) {
        put(CODE, code);
    }

    public void setPageName(String pageName) {
        put(PAGE_NAME, pageName);
    }

    public void setTrackedPageName(String trackedPageName) {
        put(TRACKED_PAGE_NAME, trackedPageName);
    }

    public void setSessionId(String sessionId) {
        put(SESSION_ID, sessionId);
    }

    public void setTimestamp(long timestamp) {
        put(TIMESTAMP, timestamp);
    }

    public void setResumeId(int resumeId) {
        put(RESUME_ID, resumeId);
    }

    /** The value as a long: 0 when it is missing or not a number. */
    public long getSafeLong(String key) {
        // For example, 12.9 gives 12 and " 42 " gives 42. A missing key parses "null" and gives 0.
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
