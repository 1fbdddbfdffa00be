package com.calbedor.ta.proguard;

import java.util.HashMap;
import java.util.Map;

/**
 * Times pages between their start and their end; each start remembers the page tracked before it.
 */
public class PageTimer {
    private final Map<String, PageInfo> started = new HashMap<>();
    private String trackedPageName;

    /**
     * Starting a page again replaces its open start. A page started twice in a row records itself
     * as its previous page.
     */
    public synchronized void startPage(String pageName) {
        PageInfo info = new PageInfo();
        info.startTime = System.currentTimeMillis();
        info.pageName = trackedPageName;
        started.put(pageName, info);
        trackedPageName = pageName;
    }

    /** The start of this page, removed, or null when the page was not started. */
    public synchronized PageInfo endPage(String pageName) {
        // Ending a page leaves the tracked page name unchanged.
        return started.remove(pageName);
    }

    /** The page started last. */
    public synchronized String getTrackedPageName() {
        return trackedPageName;
    }

    static class PageInfo {
        long startTime;
        /** The page tracked before this one. */
        String pageName;
    }
}
