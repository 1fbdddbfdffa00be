package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.entities.UploadFileEntity;

import java.util.Collections;

/**
 * The bridge's audioRecord: records a clip on the app's recording screen, then uploads it; the answer gives the
 * clip's length in seconds as duration.
 */
public class AudioRecorder extends JsSdkMediaHandler {

    public AudioRecorder(Activity activity, Handler handler) {
        super(activity, handler);
    }

    public void startRecord() {
        // isFromJssdk makes the recording screen hand its clip to JsSdk, not back to this object.
        open(new Intent(activity, BrokeAudioRecordActivity.class).putExtra("isFromJssdk", true));
    }

    public void uploadAudio(String path, int duration, ProgressBar bar, int apiVersion) {
        JSONObject fields = new JSONObject();
        // Added to the uploaded clip's answer as duration, in seconds.
        fields.put("duration", duration);
        // Exactly one file, at index 0 among the audio files.
        upload("audioRecord", Collections.singletonList(new UploadFileEntity(path, "audio", 0)), fields, bar);
    }
}
