package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The bridge's transStatusQuery: the server's transcoding status of an uploaded audio or video (by its id or vid),
 * or the server's error.
 */
public class TransStatusHandler {

    private Activity activity;

    private Handler handler;

    public TransStatusHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void queryStatus(String id) {
        CTMediaCloudRequest.getInstance().requestTransStatus(id, JSONObject.class, new CmsSubscriber<JSONObject>(activity) {
            @Override
            public void onSuccess(JSONObject status) {
                // The server's status object becomes the answer's data.
                JsSdkAnswer.send(handler, "transStatusQuery", true, status);
            }

            @Override
            public void onFailure(String errMsg) {
                // The failure answer echoes the queried id along with the server's message, so the
                // page can match it to its query.
                JsSdkAnswer.send(handler, "transStatusQuery", false, new JSONObject(true).fluentPut("id", id).fluentPut("error", errMsg));
            }
        });
    }
}
