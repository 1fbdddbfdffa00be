/*
 * Sends queued events to the server in batches. Each pass reads up to 20 events, sends their data
 * as one JSON array, and deletes those rows only when the reply is code 200 with body "ok". A run
 * ends when the queue is empty, after 20 passes, or after 3 passes that throw. The callback, if
 * one was given, is then always called.
 */
package com.calbedor.ta.proguard.tasks;

import com.calbedor.ta.proguard.ComponentProvider;
import com.calbedor.ta.proguard.DataUploadThread;
import com.calbedor.ta.proguard.EventQueue;
import com.calbedor.ta.proguard.network.HttpResponse;
import com.calbedor.ta.proguard.util.Logger;
import com.calbedor.ta.proguard.util.MiscUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线事件上传任务。批量读取待上传事件（每次最多 20 条）并上传至服务器，上传成功后删除已上传的事件。
 */
public class UploadTask implements Runnable {

    /**
     * Counts only passes that throw. A rejected reply without an exception does not add to it.
     */
    private static final int errorTolerance = 3;

    private DataUploadThread.UploadCallback callback;

    public UploadTask(DataUploadThread.UploadCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.logInfo("upload","start");
        EventQueue eventQueue = ComponentProvider.getEventQueue();
        int errorCount = 0;
        int loopCount = 0;
        // With a server that keeps rejecting, each pass resends the same unchanged batch, and the
        // loop ends at 20 passes. Three thrown exceptions end it sooner.
        while ((errorCount < errorTolerance) && (loopCount < 20)){//避免死循环，不大量重复循环
            try {
                EventQueue.QueuedEvent[] events = eventQueue.queryData(20);
                // The "no pending data" message appears only when the queue is empty on the first
                // pass. A later empty read just ends the run.
                if (events == null || events.length == 0) {
                    if (loopCount == 0) {
                        Logger.logInfo("upload","skip: no pending data");
                    }
                    break;
                }

                /*
                 * 在线数据发送格式为 JSON 数组，故先组装 JSON。
                 */
                //“uploadEvents”接口的json格式
                JSONArray array = new JSONArray();
                // ids[i] is the queue row of the array entry at the same position. These ids are
                // used for deletion and for the log lines.
                long[] ids = new long[events.length];
                for (int i = 0; i < events.length; i++) {
                    // Each stored data string is parsed as a JSON object. A parse failure throws
                    // for the whole pass and counts as one error.
                    array.put(new JSONObject(events[i].getData()));
                    ids[i] = events[i].getId();
                }
                String json = array.toString();
                String idsStr = Arrays.toString(ids);
                Logger.logInfo("upload",MiscUtils.format("request: count=%d, ids=%s, jsonLength=%d", events.length, idsStr, json.length()));
                Logger.logDebug("upload","payload: " + Logger.truncate(json));

                HttpResponse response = ComponentProvider.getNetworkService().uploadEvents(json);
                //响应码为 200 且 body 为 ok 时视为上传成功
                int code = response.getCode();
                String body = response.getBody().readBody();
                // Both checks must pass. A 200 reply with any other body leaves the batch queued
                // for the next pass.
                if (response.isSuccessful() && "ok".equals(body)) {
                    eventQueue.deleteData(ids);
                    Logger.logInfo("upload",MiscUtils.format("success: code=%d, body=%s, ids=%s", code, body, idsStr));
                } else {
                    Logger.logWarn("upload",MiscUtils.format("rejected: code=%d, body=%s, ids=%s", code, Logger.truncate(body), idsStr));
                }
            } catch (Exception ex) {
                ++errorCount;
                Logger.logError("upload",MiscUtils.format("failed: loop=%d, errorCount=%d", loopCount, errorCount), ex);
            } finally {
                // The finally block also runs on the break. A queue that is empty from the start
                // therefore logs loops=1.
                ++loopCount;
            }
        }

        Logger.logInfo("upload",MiscUtils.format("end: loops=%d, errors=%d", loopCount, errorCount));
        if(callback != null){
            callback.onComplete();
        }

    }


}
