package com.drabetro.ctmediacloud.base;

import android.content.Context;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.utils.StatisticsUtils;
import com.drabetro.ctmediacloud.util.AppUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values a request sends: the common ones (site id, client id 1, type android, app version, and the member id
 * and token when logged in), then the request's own.
 */
public class Params {

    /**
     * A LinkedHashMap keeps the order: the common values first, then the request's own, as given.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<>();

    public Params(Context context) {
        urlParams.put("siteid", StatisticsUtils.getSiteId(context));
        // These two are always the same: clientid "1" and type "android".
        urlParams.put("clientid", "1");
        urlParams.put("type", "android");
        urlParams.put("app_version", AppUtil.getAppCodeName(context));
        // Logged out, neither member_id nor token is sent at all.
        if (AccountUtils.isLogin(context)) {
            urlParams.put("member_id", AccountUtils.getMemberId(context));
            urlParams.put("token", AccountUtils.getToken(context));
        }
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }
}
