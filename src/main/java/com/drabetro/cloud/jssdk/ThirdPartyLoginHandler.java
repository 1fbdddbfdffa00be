package com.drabetro.cloud.jssdk;

import android.app.Activity;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.xjmty.ksdqrmtzx.R;

/**
 * Stand-in for the outside sign-in services (WeChat sign-in) behind the bridge's thirdPartyLogin: a sign-in service
 * is not rebuilt here, so the stand-in always answers that WeChat is not installed.
 */
public class ThirdPartyLoginHandler {

    private Activity activity;

    public ThirdPartyLoginHandler(Activity activity) {
        this.activity = activity;
    }

    public void login(String paramsJson) {
        ToastUtils.show(activity, R.string.nowechat_client);
    }
}
