package com.drabetro.ctmediacloud.base;

import android.content.Context;

import rx.Subscriber;

/**
 * Receives a request's result as the caller's class, or the reason it failed (the server's error).
 */
public abstract class CmsSubscriber<T> extends Subscriber<T> {

    public CmsSubscriber(Context context) {
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(String errMsg);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e.getMessage());
    }

    @Override
    public void onNext(T result) {
        onSuccess(result);
    }
}
