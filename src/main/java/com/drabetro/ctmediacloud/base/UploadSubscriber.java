package com.drabetro.ctmediacloud.base;

import rx.Subscriber;

/**
 * Receives an upload's progress, then its result or failure.
 */
public abstract class UploadSubscriber<T> extends Subscriber<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable throwable);

    public abstract void onLoading(long current, long total);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onNext(T result) {
        onSuccess(result);
    }
}
