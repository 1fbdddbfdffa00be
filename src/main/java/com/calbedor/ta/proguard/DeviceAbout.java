/*
 * A map of device, network and app attributes, filled once in the constructor under the short keys
 * sent with reports. SdkState caches one instance and copies it into each parameter map.
 */
package com.calbedor.ta.proguard;

import android.content.Context;
import android.os.Build;

import com.calbedor.ta.proguard.util.AppInfo;
import com.calbedor.ta.proguard.util.DeviceInfo;
import com.calbedor.ta.proguard.util.NetworkInfo;

import java.util.HashMap;
import java.util.Locale;

public class DeviceAbout extends HashMap<String, Object> implements EventKeys {
    DeviceAbout(Context context, boolean enableIp) {
        
        // A null context leaves the map empty.
        if (context == null)
            return;
        
        put("nt", NetworkInfo.getNetworkType(context));
        // With enableIp off the key still appears, holding an empty string.
        put("ip", enableIp ? NetworkInfo.getIpAddress(context) : "");
        put("carrier", NetworkInfo.getCarrier(context));
        
        put("os","Android");
        put("ov" , DeviceInfo.getOsVersionNames().get(Build.VERSION.SDK_INT));
        // A fixed string written into every map, independent of the config.
        put("sv", "2.2.1");
        put("sw", DeviceInfo.getDisplayWidth());
        put("sh", DeviceInfo.getDisplayHeight());
        Locale locale = DeviceInfo.getLocale(context);
        put("lang" , locale.getLanguage());
        put("country" , locale.getCountry());
        put("an" , AppInfo.getAppName(context));
        put("av" , AppInfo.getVersionName(context));
        put("bid" , AppInfo.getPackageName(context));
        put("tz" , AppInfo.getTimeZoneName());
        put("jb" , DeviceInfo.isRooted());
        put("dm" , Build.MODEL);
    }
}
