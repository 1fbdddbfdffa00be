package com.drabetro.ctmediacloud.base;

/**
 * Receives an upload's progress, then its result or failure.
 */
public abstract class UploadSubscriber<T> extends ErrorInfoSubscriber<T> {

    public UploadSubscriber() {
        // There is no context, and ErrorInfoSubscriber does not keep one.
        super(null);
    }

    /**
     * Called as the upload goes on, with current out of total.
     */
    public abstract void onLoading(long current, long total);
}
