package com.calbedor.ta.proguard;

import com.calbedor.ta.entity.TRSAppEvent;

/**
 * Receives the app lifecycle events that LifecycleTracker produces.
 */
public interface AppEventListener {
    /**
     * AppEventTask stores an event's type, launch mode, session, timestamp, page and duration.
     */
    void onEvent(TRSAppEvent event);
}
