/*
 * Reports the current network for the page's networkGetInfo command. It reads the active network
 * from ConnectivityManager, maps its type to a name, and looks up the IP only when connected. The
 * answer's state is the online flag itself, so an offline device answers with state false, type
 * "none" and an empty ip.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.util.NetworkUtil;

/**
 * The bridge's networkGetInfo: whether the device is online, on which kind of network ("wifi", "mobile", "ethernet",
 * "other" or "none") and its IPv4 address.
 */
public class NetworkInfoHandler {

    private Activity activity;

    private Handler handler;

    public NetworkInfoHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void sendNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts the same as having no active network.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is active but not connected, such as one still connecting, counts as
        // offline.
        boolean online = network != null && network.isConnected();
        String type = "none";
        if (online) {
            // Types other than Wi-Fi, mobile and Ethernet, such as Bluetooth or VPN, are reported
            // as "other".
            switch (network.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    type = "wifi";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    type = "mobile";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    type = "ethernet";
                    break;
                default:
                    type = "other";
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("type", type);
        // When offline, ip is an empty string and NetworkUtil is never asked.
        info.put("ip", online ? NetworkUtil.getLocalIP(activity) : "");
        JsSdkAnswer.send(handler, "networkGetInfo", online, info);
    }
}
