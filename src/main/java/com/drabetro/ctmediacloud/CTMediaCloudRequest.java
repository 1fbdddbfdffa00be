package com.drabetro.ctmediacloud;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.ctmediacloud.base.CacheCallback;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.io.IOException;

import app.network.api.ApiClient;
import rx.Subscriber;

/**
 * The app's requests to the server. The server answers {state, error, data}: data reaches the caller's onSuccess as
 * the caller's class (a String class gets the raw body), error its onFailure. Each answer is saved through the cache
 * callback, and when the server can't be reached the saved answer for that URL is delivered instead.
 */
public class CTMediaCloudRequest {

    private static CTMediaCloudRequest instance;

    private Context context;
    private CacheCallback cacheCallback;

    public static synchronized CTMediaCloudRequest getInstance() {
        if (instance == null) {
            instance = new CTMediaCloudRequest();
        }
        return instance;
    }

    /** Called by the Application: the context the common values are read from, and the answers' cache. */
    public void init(Context context, CacheCallback cacheCallback) {
        this.context = context.getApplicationContext();
        this.cacheCallback = cacheCallback;
    }

    /**
     * Posts the common values and the given name/value pairs (null values left out) to path, a path of the server's
     * v2 API ("comment/list") or a full URL, and delivers the answer to subscriber on the main thread.
     */
    <T> OpenCmsClient post(String path, Class<T> clz, Subscriber<T> subscriber, Object... namesAndValues) {
        Params params = new Params(context);
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                params.getUrlParams().put(String.valueOf(namesAndValues[i]), String.valueOf(namesAndValues[i + 1]));
            }
        }
        String url = path.startsWith("http") ? path : AppConfig.serverOrigin() + "/v2/" + path;
        String cacheKey = StringUtils.getUrlWithQueryString(url, params.getUrlParams());
        return ApiClient.getInstance().postRequest(url, params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!(e instanceof IOException) || cacheCallback == null) {
                    subscriber.onError(e);
                    return;
                }
                cacheCallback.getCacheContent(cacheKey, clz, new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable none) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(T cached) {
                        subscriber.onNext(cached);
                    }
                });
            }

            @Override
            public void onNext(String body) {
                T result;
                try {
                    result = read(body, clz);
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                if (cacheCallback != null) {
                    cacheCallback.saveCacheContent(cacheKey, result);
                }
                subscriber.onNext(result);
            }
        });
    }

    private static <T> T read(String body, Class<T> clz) throws CmsException {
        if (clz == String.class) {
            return clz.cast(body);
        }
        JSONObject answer = JSON.parseObject(body);
        if (!answer.getBooleanValue("state")) {
            throw new CmsException(answer.getString("error"), answer.getString("data"));
        }
        return FastJsonTools.createJsonBean(answer.getString("data"), clz);
    }
}
