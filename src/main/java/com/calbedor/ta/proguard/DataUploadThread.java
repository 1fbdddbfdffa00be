package com.calbedor.ta.proguard;

import android.os.Handler;
import android.os.HandlerThread;

import com.calbedor.ta.TaConfig;
import com.calbedor.ta.proguard.tasks.UploadTask;
import com.calbedor.ta.proguard.util.Logger;

/**
 * Counts stored events and posts an upload to its own looper once enough have accumulated,
 * with at most one upload in flight.
 */
public class DataUploadThread extends HandlerThread implements UploadScheduler {
    private long pendingCount;
    private Handler handler;
    private int batchSize = 20;
    private boolean realtime;
    private volatile boolean uploading = false;

    DataUploadThread() {
        // The thread starts here so getLooper returns a live looper for the handler.
        super("TaDataUpload");
        start();
        pendingCount = 0;
        handler = new Handler(getLooper());
    }

    // in realtime mode every single event triggers an upload
    private void scheduleUpload() {
        synchronized (UploadScheduler.class) {
            // Shares a class-wide lock with onEventStored; the threshold is 1 in realtime mode,
            // otherwise batchSize.
            if (uploading || pendingCount < (realtime ? 1 : batchSize)) {
                return;
            }
            uploading = true;
            handler.post(new UploadTask(new UploadCallback() {
                @Override
                public void onComplete() {
                    uploading = false;
                    scheduleUpload();
                }
            }));
            // The counter resets after posting, so an upload just finished re-triggers only after
            // new events build up.
            pendingCount = 0;
        }
    }

    @Override
    public void onEventStored(long rowId, boolean flush) {
        synchronized (UploadScheduler.class) {
            pendingCount++;
            if (flush || pendingCount >= (realtime ? 1 : batchSize)) {
                if (!uploading) {
                    uploading = true;
                    handler.post(new UploadTask(new UploadCallback() {
                        @Override
                        public void onComplete() {
                            uploading = false;
                            scheduleUpload();
                        }
                    }));
                }
                // Resets even when an upload is already running; those events count toward no
                // later threshold.
                pendingCount = 0;
            }
        }
    }

    @Override
    public void onConfigChanged(TaConfig configure) {
        // The realtime flag also switches logging on or off, so log output follows the log
        // setting; with it off, uploads wait for batchSize events.
        realtime = configure != null && configure.getLogEnabled();
        Logger.setEnabled(realtime);
        batchSize = configure == null ? 20 : configure.getUploadInterval();
    }

    public interface UploadCallback {
        void onComplete();
    }
}
