package com.calbedor.ta;

import android.app.Activity;

import com.calbedor.ta.entity.TRSAppEvent;

/**
 * Sees each app lifecycle event before it is recorded.
 */
public interface AppEventFilter {
    /**
     * Returns the event to record in place of the given one, possibly the same instance.
     */
    TRSAppEvent filter(Activity activity, TRSAppEvent event);
}
