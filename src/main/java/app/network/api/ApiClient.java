/*
 * Builds one Retrofit client that uses FastJson for conversion and RxJava for calls, with the
 * server origin plus "/v2/" as its base URL. postRequest posts a relative URL with form-style
 * parameters and parses the response body into the caller's class. It delivers the parsed object,
 * or any error, to the given Subscriber on the Android main thread. getInstance creates a shared
 * instance lazily with double-checked locking; the volatile field lets other threads see it once
 * it is fully built.
 */
package app.network.api;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.utils.LogUtil;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.ApiService;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.converter.FastJsonConverterFactory;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApiClient {
    private static volatile ApiClient instance;
    private   Retrofit retrofit;
    private ApiService apiService;

    public static ApiClient getInstance(){
        if (instance == null){
            synchronized (ApiClient.class){
                if (instance == null){
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiClient(){
        // Retrofit resolves each relative url passed to postRequest against this base, so the base
        // keeps its trailing slash.
        retrofit = new Retrofit.Builder()
            .addConverterFactory(FastJsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .baseUrl(AppConfig.serverOrigin() + "/v2/")
            .build();
        apiService = retrofit.create(ApiService.class);
    }

    public <T> OpenCmsClient postRequest(String url, Params params, Class<T> classOfT, Subscriber<T> callBack) {
        // The logged form is the full URL with the parameters appended as a query string, built
        // only for logging.
        LogUtil.log("postUrlData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()));
        // The call runs on the io scheduler. The map below comes after observeOn, so the body is
        // read and parsed on the main thread.
        Subscription subscription = apiService.postUrlData(url, params.getUrlParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ResponseBody, T>() {
                    @Override
                    public T call(ResponseBody responseBody) {
                        String content = "";
                        try {
                            content = responseBody.string();
                        } catch (IOException e) {
                            // A read failure becomes an onError for the callback; the finally
                            // closes the body whether or not the read succeeded.
                            throw new RuntimeException(e.getMessage());
                        } finally {
                            responseBody.close();
                        }
                        T info = null;

                        // A parse failure becomes a RuntimeException and reaches the callback as an
                        // error, not as a null result.
                        try {
                            info = FastJsonTools.createJsonBean(content, classOfT);
                        } catch (Exception e) {
                            throw new RuntimeException(e.getMessage(), e);
                        }
                        return info;
                    }
                }).onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .subscribe(callBack);
        // Wraps the Subscription so the caller keeps a handle to this request.
        return new OpenCmsClient(subscription);
    }
}
