/*
 * Produces a device identifier and keeps it in Prefs under "com.tasdk.UUID". On first use,
 * getDeviceId derives one from Build field lengths plus android_id (or a random UUID), hashes it
 * with MD5 and stores it; later calls return the stored value. When testing is requested, a
 * background DeviceIdSyncTask recomputes the ID and compares it with the stored one. On a mismatch
 * it sends the new value through TaSdk.updateWmDeviceId, and the callback stores it and updates
 * SdkState. The uploading flag allows one task at a time, and while the test pref is on, progress
 * appears as toasts on a dedicated looper thread.
 */
package com.calbedor.ta.proguard.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.ta.TaSdk;
import com.calbedor.ta.proguard.SdkState;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceIdManager {
    /**
     * Android IDs in this list count as unusable and are replaced by a random UUID; the lowercased
     * ID is what gets compared.
     */
    private static final List<String> BLOCKED_ANDROID_IDS = new ArrayList<String>() {
        {
            add("9774d56d682e549c");
            add("0123456789abcdef");
        }
    };
    /**
     * Set in checkDeviceIdAsync and cleared by the sync task; volatile so the worker thread's
     * reset is visible to later callers on other threads.
     */
    static volatile boolean uploading = false;
    /**
     * Looper of the toast thread, null until the first toast runs there; handler is the Handler
     * bound to it.
     */
    static volatile Looper looper = null;
    static Handler handler = null;

    // 由设备参数和 android_id 计算 MD5 形式的设备ID
    private static String generateDeviceId(Context context) {
        String rawData = "";
        String deviceId = "";

        try {
            // Each of the 13 Build fields adds only its length modulo 10 as one digit; e.g. a
            // BRAND of length 12 adds "2", so the prefix is "35" plus 13 digits.
            rawData = rawData + "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10;
            rawData = rawData + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10;
            rawData = rawData + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10;
            rawData = rawData + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10;
            rawData = rawData + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
            rawData = rawData + Build.TAGS.length() % 10 + Build.TYPE.length() % 10;
            rawData = rawData + Build.USER.length() % 10;
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // Without a usable android_id, the random UUID makes each computation different, so
            // only the stored copy keeps the ID stable.
            if (isUsableAndroidId(androidId)) {
                rawData += androidId;
            } else {
                rawData += UUID.randomUUID().toString().replaceAll("-", "");
            }

            // In test mode, extra randomness makes every recomputation differ, which drives
            // DeviceIdSyncTask down its mismatch path.
            if (isTestCreateDeviceId(context)) {
                rawData += UUID.randomUUID().toString().replaceAll("-", "");
            }

            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(rawData.getBytes(), 0, rawData.length());
                byte[] data = digest.digest();

                // Each of the 16 digest bytes is masked to 0..255 and written as two hex digits,
                // padding values up to 15 with a leading 0; e.g. byte -1 becomes 255 "FF", and 10
                // becomes "0A", giving 32 uppercase characters.
                for (int i = 0; i < data.length; ++i) {
                    int ele = data[i];
                    ele &= 255;
                    if (ele <= 15) {
                        deviceId = deviceId + "0";
                    }

                    deviceId = deviceId + Integer.toHexString(ele);
                    deviceId = deviceId.toUpperCase();
                }
            } catch (NoSuchAlgorithmException e) {
                // Reached before the loop adds anything, so the method returns an empty ID in this
                // case.
                Logger.logWarn("device", "md5 unavailable", e);
            }
        } catch (Exception e) {
            // Any other failure, such as a null Build field, yields the same fixed fallback string
            // that getDeviceId starts from.
            deviceId = "abcdefghijklmnopqrst";
        }

        return deviceId;
    }

    /**
     * A non-empty stored ID always wins; only when none is stored is one generated and saved. Any
     * exception, e.g. from Prefs, returns the fixed fallback without saving it.
     */
    public static final String getDeviceId(Context context, boolean enableTest) {
        String deviceId = "abcdefghijklmnopqrst";

        try {
            String uuid = Prefs.getString(context, "com.tasdk.UUID");
            if (!TextUtils.isEmpty(uuid)) {
                // The background check runs only for an ID that is already stored, never on the
                // call that first creates one.
                if (enableTest) {
                    checkDeviceIdAsync(context);
                }
                deviceId = uuid;
            } else {
                String calculatedDeviceId = generateDeviceId(context);
                Prefs.putString(context, "com.tasdk.UUID", calculatedDeviceId);
                deviceId = calculatedDeviceId;
            }
        } catch (Exception e) {
            // 出错时使用默认设备ID
        }

        return deviceId;
    }

    /**
     * 是否开启设备ID生成测试
     */
    public static boolean isTestCreateDeviceId(Context context){
        return Prefs.getBoolean(context,"test_create_device_id",false);
    }

    private static boolean isUsableAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return false;
        } else {
            return !BLOCKED_ANDROID_IDS.contains(androidId.toLowerCase());
        }
    }

    /**
     * A null context starts nothing, and the ID read here is handed to the task at creation.
     */
    public static synchronized void checkDeviceIdAsync(Context context) {
        // The flag is checked and set under the class lock, so two callers cannot both start a
        // task.
        if (context != null && !uploading) {
            uploading = true;
            String previousUuid = Prefs.getString(context, "com.tasdk.UUID");
            Thread t = new Thread(new DeviceIdManager.DeviceIdSyncTask(context, previousUuid));
            t.start();
        }

    }

    private static void showToast(final Context context, final String text) {
        // Toasts appear only while the test pref is on, so normal runs never create the looper
        // thread.
        if (!isTestCreateDeviceId(context)){
            return;
        }
        // The first toast starts a thread that runs a Looper and keeps it alive; later toasts post
        // to its handler, which is set before the looper, so a toast that sees the looper finds it.
        if (looper == null) {
            (new Thread(null, new Runnable() {
                @Override
                public void run() {
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }

                    handler = new Handler(Looper.myLooper());
                    DeviceIdManager.looper = Looper.myLooper();
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            })).start();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Background check that compares the stored device ID with a fresh computation and pushes a
     * differing one to TaSdk.
     */
    static class DeviceIdSyncTask implements Runnable {
        Context context;
        String storedId;

        public DeviceIdSyncTask(Context context, String storedId) {
            this.context = context;
            this.storedId = storedId;
        }

        @Override
        public void run() {
            DeviceIdManager.showToast(this.context, "检查设备ID是否一致");
            // The stored ID is read again at run time; a null value takes the else branch, so no
            // update is sent.
            String currentUuid = Prefs.getString(this.context, "com.tasdk.UUID");
            final String deviceId = DeviceIdManager.generateDeviceId(this.context);
            if (currentUuid != null && !currentUuid.equals(deviceId)) {
                DeviceIdManager.showToast(this.context, "ID不一致，准备上传服务器");

                // The callback saves the new ID and sets it on SdkState only when TaSdk invokes
                // it; until then the stored ID is unchanged, and the next check compares again.
                TaSdk.updateWmDeviceId(deviceId, new TaSdk.Callback() {
                    @Override
                    public void call() {
                        DeviceIdManager.showToast(DeviceIdSyncTask.this.context, "后台更新设备ID成功");
                        Prefs.putString(DeviceIdSyncTask.this.context, "com.tasdk.UUID", deviceId);
                        SdkState.getInstance().setUuid(deviceId);
                    }
                });


                // Clearing the flag right after handing off the request lets the next
                // checkDeviceIdAsync call start a new task.
                DeviceIdManager.uploading = false;
            } else {
                DeviceIdManager.showToast(this.context, "ID一致");
                DeviceIdManager.uploading = false;
            }

        }
    }
}
