/*
 * Sends a user account's uid, name and optional extras to the server, with the SDK's mp ID and
 * UUID. Extras go as a JSON object string, or as null when the map is null or empty. lastFailed is
 * cleared when the request work starts and set to this task on any exception or non-200 code. A
 * null account returns before that, leaving the previous value in place.
 */
package com.calbedor.ta.proguard.tasks;

import com.calbedor.ta.entity.TRSUserAccount;
import com.calbedor.ta.proguard.ComponentProvider;
import com.calbedor.ta.proguard.SdkState;
import com.calbedor.ta.proguard.network.HttpResponse;
import com.calbedor.ta.proguard.util.Logger;
import com.calbedor.ta.proguard.util.MiscUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用户帐号数据上传任务（异步）。将用户帐号的数据上传服务器。
 */
public class UserAccountTask implements Runnable {

    TRSUserAccount account;

    /**
     * Package-private and shared by all instances. It holds the task whose last run failed, or
     * null after a success.
     */
    static volatile UserAccountTask lastFailed;

    public UserAccountTask(TRSUserAccount account) {
        this.account = account;
    }

    // 日志（在尝试网络请求前）
    private void logSend(long mpId, String uid, String name, String extras) {
        Logger.logDebug("account",MiscUtils.format("user account changed: mpId=%d, uid=%s, name=%s, extras=%s",
                mpId, uid, name, Logger.truncate(extras)));
    }

    // 日志（已服务器响应）
    private void logResponse(String body) {
        Logger.logDebug("account","user account changed response: " + Logger.truncate(body));
    }

    @Override
    public void run() {
        // Returns before lastFailed is touched, so a null account neither clears nor sets it.
        if (account == null) return;
        try {
            lastFailed = null;
            SdkState dataMgr = SdkState.getInstance();

            String uuid = dataMgr.getUuid();
            long mpId = dataMgr.getMpId();
            String uid = account.uid();
            String name = account.name();
            String extras = null;
            Map<String, Object> exList = account.extras();
            if (exList != null && !exList.isEmpty()) {
                // For example, extras {vip=true} are sent as {"vip":true}.
                extras = new JSONObject(exList).toString();
            }

            logSend(mpId, uid, name, extras);

            HttpResponse response = ComponentProvider.getNetworkService()
                    .sendUserAccount(mpId, uuid, uid, name, extras);
            logResponse(response.toString());

            if (response.isSuccessful()) {
            } else {
                // A non-200 code is turned into an exception so it shares the catch path that
                // records lastFailed.
                throw new Exception("response code:" + response.getCode());
            }
        } catch (Exception ex) {
            lastFailed = this;
            Logger.logWarn("account","user account changed failed", ex);
        }
    }
}
