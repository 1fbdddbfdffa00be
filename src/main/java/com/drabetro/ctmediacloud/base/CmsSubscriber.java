package com.drabetro.ctmediacloud.base;

import android.content.Context;

/**
 * Receives a request's result as the caller's class, or the reason it failed (the server's error).
 */
public abstract class CmsSubscriber<T> extends ErrorInfoSubscriber<T> {

    public CmsSubscriber(Context context) {
        super(context);
    }

    public abstract void onFailure(String errMsg);

    @Override
    public void onFailure(Throwable throwable) {
        // The server's error or the exception's message reaches the String handler; it may be
        // null.
        onFailure(throwable.getMessage());
    }
}
