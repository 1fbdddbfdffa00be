/*
 * Builds the JSON answer to a bridge command and posts it to the page's handler. json nests the
 * state and the payload under "data" beside the method, and send wraps that string into a what=200
 * message. The class holds only static helpers, and its private constructor keeps it from being
 * created.
 */
package com.drabetro.cloud.jssdk;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.cmstopcloud.librarys.utils.FastJsonTools;

/**
 * A bridge command's answer to the page, as JsSdk sends it on (what=200): {method, data: {state, data}}.
 */
final class JsSdkAnswer {

    private JsSdkAnswer() {
    }

    static String json(String method, boolean state, Object data) {
        JsSdkEntity entity = new JsSdkEntity();
        entity.setMethod(method);
        // For example, state false with data {type: "none", ip: ""} nests as data: {state: false,
        // data: {type: "none", ip: ""}}. The ordered object keeps state before data.
        entity.setData(new JSONObject(true).fluentPut("state", state).fluentPut("data", data));
        return FastJsonTools.createJsonString(entity);
    }

    static void send(Handler handler, String method, boolean state, Object data) {
        // obtainMessage takes a message from the pool with its target already set to this handler.
        Message msg = handler.obtainMessage();
        msg.what = 200;
        msg.obj = json(method, state, data);
        handler.sendMessage(msg);
    }
}
