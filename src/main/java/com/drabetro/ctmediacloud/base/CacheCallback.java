package com.drabetro.ctmediacloud.base;

import rx.Subscriber;

/**
 * Where the request SDK saves each answer by URL, and reads it back when the server can't be reached.
 */
public interface CacheCallback {

    <T> void getCacheContent(String url, Class<T> clz, Subscriber<T> subscriber);

    <T> void saveCacheContent(String url, T content);
}
