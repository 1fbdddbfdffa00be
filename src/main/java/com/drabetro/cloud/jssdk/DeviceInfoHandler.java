/*
 * Gathers the device's and the screen's details and answers the page's deviceGetInfo command
 * through JsSdkAnswer, always with state true.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.DeviceUtils;

/**
 * The bridge's deviceGetInfo: the device's id, maker, model, system and its version, the app's version and the
 * screen's size in pixels.
 */
public class DeviceInfoHandler {

    private Activity activity;

    private Handler handler;

    public DeviceInfoHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void sendDeviceInfo() {
        // The width and height are read from the activity's display metrics at the moment of the
        // call, in pixels.
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The ordered JSONObject keeps its keys in insertion order, so the page receives them in
        // the order they are put below.
        JSONObject info = new JSONObject(true);
        info.put("deviceid", DeviceUtils.getDeviceId(activity));
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("system", "android");
        info.put("systemversion", Build.VERSION.RELEASE);
        // appversion is whatever AppUtil.getAppCodeName returns for this activity.
        info.put("appversion", AppUtil.getAppCodeName(activity));
        info.put("screenwidth", screen.widthPixels);
        info.put("screenheight", screen.heightPixels);
        JsSdkAnswer.send(handler, "deviceGetInfo", true, info);
    }
}
