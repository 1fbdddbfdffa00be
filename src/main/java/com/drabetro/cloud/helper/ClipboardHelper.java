/*
 * Copies plain text to the system clipboard and, when a positive delay is given, clears it later
 * with a java.util.Timer. Timers are kept in a static concurrent map keyed by the text's hash, so
 * copying the same text again cancels its pending clear and starts a new countdown. Clearing
 * writes an empty plain-text clip, or empty text on pre-Honeycomb devices, rather than removing
 * the clip.
 */
package com.drabetro.cloud.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ClipboardHelper {
    /**
     * Keys are the decimal string of String.hashCode(). Two different texts with equal hashes
     * share one slot, so copying one cancels the other's pending clear.
     */
    private static ConcurrentMap<String, Timer> timers = new ConcurrentHashMap<>();

    private static void cancelTimer(String hash) {
        if (timers.containsKey(hash)) {
            Timer timer = timers.get(hash);
            if (timer != null) {
                timer.cancel();
            }
            timers.remove(hash);
        }
    }

    public static void clearClipboard(Context context) {
        if (context == null) return;
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipData clip = ClipData.newPlainText("", "");
                clipboard.setPrimaryClip(clip);
            } else {
                clipboard.setText("");
            }
        }
    }

    public static void copyText(Context context, String content) {
        // 30 * 1000 = 30000 ms, so a plain copy is wiped after thirty seconds.
        copyTextAutoClear(context, content, 30 * 1000);
    }

    public static void copyTextAutoClear(final Context context, final String content, long delay) {
        if (context == null || TextUtils.isEmpty(content)) return;
        final String hash = "" + content.hashCode();

        // Cancelling before copying means a repeated copy of identical text restarts the countdown
        // instead of letting an older timer wipe it early.
        cancelTimer(hash);

        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipData clip = ClipData.newPlainText("label", content);
                clipboard.setPrimaryClip(clip);
            } else {
                clipboard.setText(content);
            }

            // A delay of zero or less keeps the text indefinitely. Once it has fired, the timer
            // ends its thread and leaves the map, unless a later copy of the text replaced it.
            if (delay > 0) {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer's own background thread and clears whatever the
                        // clipboard holds at that moment, even if the user has since copied
                        // something else.
                        clearClipboard(context);
                        timer.cancel();
                        timers.remove(hash, timer);
                    }

                }, delay);
                timers.put(hash, timer);
            }
        }
    }
}
