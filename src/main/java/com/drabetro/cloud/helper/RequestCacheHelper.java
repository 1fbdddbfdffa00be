/*
 * Caches response objects in a local database table keyed by request URL, exposed to callers
 * through the CacheCallback from getCallback. Saving serializes the object to JSON on an RxJava io
 * thread and replaces any row for that URL. Loading reads the row on io, parses it into the
 * requested class and delivers it on the Android main thread. clearExpired drops rows more than
 * seven days old. The shared instance needs init(context) before any of these run, because every
 * query uses the stored context and database helper.
 */
package com.drabetro.cloud.helper;

import android.content.Context;

import com.drabetro.cloud.entities.RequestCacheEntity;
import com.drabetro.ctmediacloud.base.CacheCallback;
import com.cmstopcloud.librarys.utils.FastJsonTools;

import java.util.List;

import core.base.storage.db.DatabaseHelper;
import core.data.local.db.DatabaseManager;
import core.data.local.db.SimpleDatabaseHelper;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestCacheHelper {
    private static RequestCacheHelper instance;
    private Context context;
    private DatabaseHelper<RequestCacheEntity> cache;

    /**
     * Removes rows whose created_date, in epoch milliseconds, is at or below the given cutoff,
     * which is passed as a decimal string bind argument.
     */
    private void deleteOlderThan(final String timeStamp) {
        final String[] params = {timeStamp};
        DatabaseManager.getInstance(context).delete(cache, RequestCacheEntity.class, " where created_date <= ? ", params);
    }

    private <T> void loadCache(final String url, final Class<T> clz, final Subscriber<T> subscriber) {
        // The lookup and JSON parsing run on the io scheduler, and the subscriber's callbacks are
        // delivered on the main thread.
        Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                RequestCacheEntity entity = findByUrl(url);
                if (entity == null) {
                    // A missing row is reported as onError with a bare Throwable, so a
                    // subscriber's error path means a cache miss.
                    subscriber.onError(new Throwable());
                } else {
                    T t = null;
                    // A parse failure is swallowed and t stays null, so subscribers can receive
                    // onNext(null) for a corrupt entry.
                    try {
                        t = FastJsonTools.createJsonBean(entity.getContent(), clz);
                    } catch (Exception e) {

                    }
                    subscriber.onNext(t);
                }
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private RequestCacheEntity findByUrl(String url) {
        // Only the first match is used; putEntry deletes before inserting, which keeps at most one
        // row per URL through this class.
        List<RequestCacheEntity> list = DatabaseManager.getInstance(context).query(cache, RequestCacheEntity.class, "request_caches", " where url = ?", new String[]{url});
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static RequestCacheHelper getInstance() {
        // Created lazily on the first call; the instance has no context or database helper until
        // init is called.
        if (instance == null) {
            instance = new RequestCacheHelper();
        }
        return instance;
    }

    private <T> void saveContent(final String url, final T content) {
        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String value = "";
                // If serialization throws, value stays "" and that empty string is still stored,
                // replacing any earlier entry for the URL.
                try {
                    value = FastJsonTools.createJsonString(content);
                } catch (Exception e) {

                }
                putEntry(url, value);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            // The result and any error are ignored, making the save fire-and-forget.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    private void putEntry(String url, String json) {
        RequestCacheEntity requestCacheEntity = new RequestCacheEntity();
        requestCacheEntity.setUrl(url);
        requestCacheEntity.setContent(json);
        // Stamped with the current time in milliseconds, which is what clearExpired's cutoff
        // compares against.
        requestCacheEntity.setCreated_date(System.currentTimeMillis());
        String[] whereArgs = {url};
        // Delete-then-insert replaces the old row instead of adding a duplicate. Saving the same
        // URL twice leaves only the newer content and timestamp.
        if (DatabaseManager.getInstance(context).exists(cache, RequestCacheEntity.class, "request_caches", " where url = ? ", whereArgs)) {
            DatabaseManager.getInstance(context).delete(cache, RequestCacheEntity.class, " where url = ? ", whereArgs);
        }
        DatabaseManager.getInstance(context).insert(cache, requestCacheEntity);
    }

    public void clearExpired() {
        // entries older than seven days are removed
        final long expireTime = System.currentTimeMillis() - 604800000;
        // The cutoff is fixed when clearExpired is called, not when the io job runs. 604800000 ms
        // = 7 × 24 × 3600 × 1000.
        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                deleteOlderThan(expireTime+"");
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            // With no observeOn, these empty callbacks run on the io thread, and any delete error
            // is dropped.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    public CacheCallback getCallback() {
        return new CacheCallback() {
            @Override
            public <T> void getCacheContent(String url, Class<T> clz, Subscriber<T> subscriber) {
                // The callback goes through getInstance() instead of capturing this, so it always
                // works on the shared instance.
                getInstance().loadCache(url, clz, subscriber);
            }

            @Override
            public <T> void saveCacheContent(String url, T content) {
                getInstance().saveContent(url, content);
            }
        };
    }

    public void init(Context context) {
        this.context = context;
        // Must run before any cache call. Calling it again swaps the context and database helper
        // used by later queries.
        cache = new SimpleDatabaseHelper<>(context);
    }
}
