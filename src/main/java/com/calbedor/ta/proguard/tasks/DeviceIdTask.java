/*
 * Reports an old and a new device ID to the server, together with the mp ID, UUID, OS version name
 * and a fixed SDK version string. lastFailed is cleared when run starts. It is set to this task
 * when any step throws or the reply is not 200, so it names the most recent failed report.
 */
package com.calbedor.ta.proguard.tasks;

import android.os.Build;

import com.calbedor.ta.proguard.ApiService;
import com.calbedor.ta.proguard.ComponentProvider;
import com.calbedor.ta.proguard.SdkState;
import com.calbedor.ta.proguard.network.HttpResponse;
import com.calbedor.ta.proguard.util.DeviceInfo;
import com.calbedor.ta.proguard.util.Logger;
import com.calbedor.ta.proguard.util.MiscUtils;

/**
 * 设备 ID 上报任务（异步）。将旧设备 ID 与新设备 ID 上报至服务器，失败时记录于 {@link #lastFailed}。
 */
public class DeviceIdTask implements Runnable {
    private String oldDeviceId;
    public static volatile DeviceIdTask lastFailed;
    /**
     * The field is static but set by every constructor, so all instances share the newest ID. For
     * example, if task A is built with "x" and task B with "y", running A sends "y".
     * WmDeviceIdTask also reads this field.
     */
    public static String deviceId;

    public DeviceIdTask(String oldDeviceId,String deviceId){
        this.oldDeviceId = oldDeviceId;
        this.deviceId = deviceId;
    }


    private void logSend(long mpId, String oldDeviceId, String deviceId, String uuid, String osVersion, String sdkVersion) {
        Logger.logDebug("device",MiscUtils.format("send device id: mpId=%d, oldDeviceId=%s, deviceId=%s, uuid=%s, os=%s, sv=%s", mpId, oldDeviceId, deviceId, uuid, osVersion, sdkVersion));
    }

    private void logResponse(String body) {
        Logger.logDebug("device","send device id response: " + Logger.truncate(body));
    }

    @Override
    public void run() {
        try {
            // Cleared before the request, so a successful run leaves it null.
            lastFailed = null;
            ApiService api = ComponentProvider.getNetworkService();
            SdkState dataMgr = SdkState.getInstance();
            long mpId = dataMgr.getMpId();
            // The OS name is looked up by the running API level.
            String osVersion = DeviceInfo.getOsVersionNames().get(Build.VERSION.SDK_INT);
            String uuid = dataMgr.getUuid();
            logSend(mpId, oldDeviceId, deviceId, uuid, osVersion, "2.2.1");

            HttpResponse response = api.sendDeviceId(mpId, uuid, osVersion, "2.2.1",
                    deviceId, oldDeviceId);
            logResponse(response.toString());

            // Only code 200 counts as success. Any other code is turned into an exception so it
            // takes the same logging and lastFailed path as a network error.
            if (response.isSuccessful()) {
            } else {
                throw new Exception("response code:" + response.getCode());
            }
        } catch (Exception ex) {
            lastFailed = this;
            Logger.logWarn("device","send device id failed", ex);
        }
    }
}
