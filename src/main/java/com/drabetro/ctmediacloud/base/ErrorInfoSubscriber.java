package com.drabetro.ctmediacloud.base;

import android.content.Context;

import rx.Subscriber;

/**
 * Receives a request's result, or its failure: a CmsException when the server reports an error.
 */
public abstract class ErrorInfoSubscriber<T> extends Subscriber<T> {

    /**
     * The context is not kept.
     */
    public ErrorInfoSubscriber(Context context) {
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable throwable);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Every error reaches onFailure, and each result reaches onSuccess. Completion needs no
        // handling.
        onFailure(e);
    }

    @Override
    public void onNext(T result) {
        onSuccess(result);
    }
}
