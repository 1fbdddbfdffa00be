/*
 * Reports the kind of the active connection, the device's IPv4 address and the mobile operator
 * name, read from Android system services and network interfaces. Each method catches its own
 * failure, logs a warning and returns "".
 */
package com.calbedor.ta.proguard.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The network the device is on; each value is "" when it can't be read.
 */
public class NetworkInfo {

    /** WIFI, 2G, 3G, 4G, 5G or none. */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, gives "none", which is distinct
            // from the "" of a failed read.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Wi-Fi is decided by connection type first; every other connected type goes on to the
            // cellular subtype switch.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                // Every subtype not named above, unknown ones included, reports 3G.
                default:
                    return "3G";
            }
        } catch (Exception e) {
            Logger.logWarn("device", "read network type failed", e);
            return "";
        }
    }

    /** The first IPv4 address of the device that is not a loopback one. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them, and the
            // first non-loopback IPv4 address wins; IPv6 addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logWarn("device", "read ip address failed", e);
        }
        // Reached when no address matches or the enumeration threw.
        return "";
    }

    /** The name of the mobile network operator. */
    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null operator name is mapped to "", so the result is never null.
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            Logger.logWarn("device", "read carrier failed", e);
            return "";
        }
    }
}
