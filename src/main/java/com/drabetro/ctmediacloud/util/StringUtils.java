package com.drabetro.ctmediacloud.util;

import android.net.Uri;

import java.util.Map;

public class StringUtils {

    /** The URL with the values as its query string, in their order. */
    public static String getUrlWithQueryString(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Keys and values are percent-encoded and come after any query the URL already has.
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
