/*
 * Small helpers: locale-fixed formatting, base-36 conversion, reading a map entry as a string, and
 * telling whether the current process is the app's main process. isMainProcess compares the
 * package name with the first line of /proc/<pid>/cmdline, as returned by readProcessName.
 */
package com.calbedor.ta.proguard.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * 杂项类
 */
public class MiscUtils {

    /**
     * 格式化字符串
     * @param format 需要格式化的字符串
     * @param values 赋值的值
     * @return String
     */
    public static String format(String format, Object... values) {
        // Locale.US keeps number formatting the same on every device locale; e.g. "%.1f" with 1.5
        // gives "1.5", not "1,5".
        return String.format(Locale.US, format, values);
    }

    /**
     * 转化为36进制字符串
     * @param number 数字
     * @return String
     */
    public static String toBase36(long number) {
        // Digits above 9 use lowercase letters; e.g. 35 gives "z", 36 gives "10", and negative
        // numbers keep a leading minus.
        return Long.toString(number, 36);
    }

    /**
     * 读取进程名
     * @param pid pid
     * @return 进程名
     */
    public static String readProcessName(int pid) {
        BufferedReader reader = null;

        String line;
        try {
            // cmdline separates arguments with NUL bytes, so readLine returns them with the NULs
            // in place; trim then strips only the ones at the ends, since it removes chars up to
            // the space.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
            }
        } catch (Throwable e) {
            // Any failure, including a pid with no /proc entry, returns null.
            Logger.logWarn("device", "read process name failed: pid=" + pid, e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    Logger.logWarn("device", "close process name reader failed", ex);
                }
            }

        }

        // May be null when the file is empty.
        return line;
    }

    /**
     * 获取字符串值
     * @param map map数据
     * @param key 键
     * @return String
     */
    public static String getStringValue(Map<String, Object> map, String key) {
        if (map != null && key != null) {
            Object value = map.get(key);
            // Non-string values are returned via toString, e.g. Integer 5 gives "5"; a missing key
            // and a null value both give null.
            return value == null ? null : value.toString();
        } else {
            return null;
        }
    }

    /**
     * 是否主进程
     * @param context 上下文
     * @return true/false
     */
    public static boolean isMainProcess(Context context) {
        String mainProcessName = context.getApplicationContext().getPackageName();
        String currentProcessName = readProcessName(android.os.Process.myPid());
        // When the process name can't be read, the process counts as main; a secondary process
        // such as "pkg:remote" fails the equality check.
        return currentProcessName == null || currentProcessName.equals(mainProcessName);
    }
}
