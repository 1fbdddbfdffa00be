package com.drabetro.ctmediacloud.base;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The server's API: a form POST to a URL.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postUrlData(@Url String url, @FieldMap Map<String, String> params);
}
