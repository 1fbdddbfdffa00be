package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.ProgressBar;

import app.broke.media.upload.FileUploadTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.ctmediacloud.base.UploadSubscriber;

import java.util.List;

/**
 * The base of the bridge's media commands. It opens the app's picker or recorder marked isFromJssdk, which hands its
 * result to JsSdk on EventBus (EBJssdkEntity); JsSdk then has the files uploaded here, one after another, to the
 * server (FileUploadTask), the page's bar showing the progress. The page is then answered (message 200) with the
 * command's name and each uploaded file (id, url, a vid for audio and video, and the given fields), or with state
 * false and {error} when an upload fails.
 */
abstract class JsSdkMediaHandler {

    protected final Activity activity;
    private final Handler handler;

    JsSdkMediaHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    void open(Intent intent) {
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    void upload(String method, List<UploadFileEntity> files, JSONObject fields, ProgressBar bar) {
        // uploaded is both the answer and the counter: its size is the index of the next file.
        uploadNext(method, files, fields, bar, new JSONArray());
    }

    private void uploadNext(String method, List<UploadFileEntity> files, JSONObject fields, ProgressBar bar,
                            JSONArray uploaded) {
        // An empty file list is answered at once with an empty array.
        if (uploaded.size() == files.size()) {
            JsSdkAnswer.send(handler, method, true, uploaded);
            return;
        }
        // Each upload starts only after the previous one has succeeded, so files go in list order.
        new FileUploadTask(activity, files.get(uploaded.size()), 200, new UploadSubscriber<FileEntity>() {
            @Override
            public void onLoading(long current, long total) {
                // Progress across all files: with 4 files, 1 done and 50 of 200 bytes of the
                // second, (100 + 25) / 4 = 31.
                bar.setProgress((int) ((uploaded.size() * 100 + current * 100 / total) / files.size()));
            }

            @Override
            public void onSuccess(FileEntity file) {
                JSONObject json = (JSONObject) JSON.toJSON(file);
                if (fields != null) {
                    // The given fields overwrite keys of the same name in the file's own data.
                    json.putAll(fields);
                }
                uploaded.add(json);
                uploadNext(method, files, fields, bar, uploaded);
            }

            @Override
            public void onFailure(Throwable e) {
                // A failure ends the chain: later files are not uploaded, and earlier results are
                // left out of the answer.
                JsSdkAnswer.send(handler, method, false, new JSONObject(true).fluentPut("error", e.getMessage()));
            }
        }).start();
    }
}
