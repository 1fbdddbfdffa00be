/*
 * Reports a new WM device ID to the server, together with the mp ID, UUID, OS version name and a
 * fixed SDK version string. It also sends the device ID last given to a DeviceIdTask constructor.
 * The callback runs only after a 200 reply. On an exception or any other code the callback is
 * skipped and lastFailed points at this task.
 */
package com.calbedor.ta.proguard.tasks;

import android.os.Build;

import com.calbedor.ta.TaSdk.Callback;
import com.calbedor.ta.proguard.ApiService;
import com.calbedor.ta.proguard.ComponentProvider;
import com.calbedor.ta.proguard.SdkState;
import com.calbedor.ta.proguard.network.HttpResponse;
import com.calbedor.ta.proguard.util.DeviceInfo;
import com.calbedor.ta.proguard.util.Logger;
import com.calbedor.ta.proguard.util.MiscUtils;

/**
 * WM 设备 ID 更新任务（异步）。将新的 WM 设备 ID 上报至服务器，成功后执行回调。
 */
public class WmDeviceIdTask implements Runnable {
    private String wmDeviceId;
    private Callback callback;
    public static volatile WmDeviceIdTask lastFailed;

    public WmDeviceIdTask(String wmDeviceId,Callback callback){
        this.wmDeviceId = wmDeviceId;
        this.callback = callback;
    }

    private void logSend(long mpId, String newWMDeviceId, String uuid, String osVersion, String sdkVersion) {
        Logger.logDebug("device",MiscUtils.format("update wm device id: mpId=%d, newWMDeviceId=%s, uuid=%s, os=%s, sv=%s", mpId, newWMDeviceId, uuid, osVersion, sdkVersion));
    }

    private void logResponse(String body) {
        Logger.logDebug("device","update wm device id response: " + Logger.truncate(body));
    }

    @Override
    public void run() {
        try {
            lastFailed = null;
            ApiService api = ComponentProvider.getNetworkService();
            SdkState dataMgr = SdkState.getInstance();
            long mpId = dataMgr.getMpId();
            String osVersion = DeviceInfo.getOsVersionNames().get(Build.VERSION.SDK_INT);
            String uuid = dataMgr.getUuid();
            logSend(mpId, wmDeviceId, uuid, osVersion, "2.2.1");

            // DeviceIdTask.deviceId is the static value set by the newest DeviceIdTask
            // constructor. It is null if none has been built in this process. The last argument is
            // a fixed string.
            HttpResponse response = api.updateWmDeviceId(mpId, uuid, osVersion, "2.2.1",
                    DeviceIdTask.deviceId, wmDeviceId, "imei"+"---"+"imei");
            logResponse(response.toString());

            if (response.isSuccessful()) {
            } else {
                // Throwing here skips the callback, so the callback only follows a 200 reply.
                throw new Exception("response code:" + response.getCode());
            }
            //成功后回调
            if(callback != null){
               // An exception from the callback is caught by the same handler. It marks this task
               // as failed even though the server accepted the update.
               callback.call();
            }
        } catch (Exception ex) {
            lastFailed = this;
            Logger.logWarn("device","update wm device id failed", ex);
        }
    }
}
