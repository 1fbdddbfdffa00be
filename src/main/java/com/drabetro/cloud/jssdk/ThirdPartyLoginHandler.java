package com.drabetro.cloud.jssdk;

import android.app.Activity;

import com.drabetro.cloud.helper.MiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge's thirdPartyLogin: WeChat sign-in through the WeChat open SDK (under the app id of the start-up
 * configuration), asking for the scope and state the page passed; the "not installed" toast when WeChat is not
 * installed. Params that are not JSON are ignored.
 */
public class ThirdPartyLoginHandler {

    private Activity activity;

    public ThirdPartyLoginHandler(Activity activity) {
        this.activity = activity;
    }

    public void login(String paramsJson) {
        SendAuth.Req req = new SendAuth.Req();
        try {
            JSONObject params = new JSONObject(paramsJson);
            // optString gives "" when scope or state is missing.
            req.scope = params.optString("scope");
            req.state = params.optString("state");
        } catch (JSONException e) {
            e.printStackTrace();
            // Params that cannot be parsed stop here, before any request reaches WeChat.
            return;
        }
        IWXAPI api = MiniProgram.INSTANCE.weixinApi(activity);
        // Without an API object nothing is sent and the page gets no answer.
        if (api != null) {
            api.sendReq(req);
        }
    }
}
