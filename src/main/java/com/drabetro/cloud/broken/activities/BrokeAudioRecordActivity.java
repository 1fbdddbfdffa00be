/*
 * The recorder field is the screen's whole state: null means idle and non-null means recording.
 * onClick branches on it, starting through start (directly, or after the permission prompt through
 * the callback) and stopping on the next tap. The tick runnable redraws the elapsed time once a
 * second from startedAt. onDestroy stops the ticker and releases any recorder still held.
 */
package com.drabetro.cloud.broken.activities;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Records a clip with the device's recorder: the first tap starts, the second stops and answers the clip's path
 * (extra path) and length in seconds (extra time); opened by the web page's bridge (isFromJssdk), it hands them to
 * JsSdk on EventBus (message 203, the length as arg).
 */
public class BrokeAudioRecordActivity extends BaseActivity {

    private MediaRecorder recorder;
    private String path;
    /**
     * elapsedRealtime in ms at the moment recording began; seconds measures from it.
     */
    private long startedAt;
    private TextView timeView;
    private TextView recordView;
    /**
     * Built with no looper argument, so it posts to the thread that creates the activity, which is
     * the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Reposts itself every second until removeCallbacks in onClick or onDestroy stops it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeView.setText(CTUtils.stringForTime(seconds(), true));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_broke_audio_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.record_audio);
        timeView = findView(R.id.record_time);
        recordView = findView(R.id.record_button);
        recordView.setOnClickListener(this);
        // Runs after a permission request and starts recording only when nothing was denied, so a
        // refusal leaves the screen idle.
        setPermissionCallback((List<String> denied) -> {
            if (denied.isEmpty()) {
                start();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        timeView.setText(CTUtils.stringForTime(0, true));
    }

    private int seconds() {
        // Whole seconds, truncated: 2,999 ms elapsed gives 2.
        return (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
    }

    private void start() {
        // Named by the current time in ms, so each recording gets a new file; mkdirs creates the
        // folder when it is missing.
        File file = new File(AppConfig.IMAGE_FLODER_PATH, System.currentTimeMillis() + ".m4a");
        file.getParentFile().mkdirs();
        path = file.getPath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(path);
        try {
            recorder.prepare();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            showToast(e.getMessage());
            return;
        }
        recorder.start();
        // Read after start, so the count begins when the recorder is actually running.
        startedAt = SystemClock.elapsedRealtime();
        recordView.setText(R.string.record_stop);
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void onClick(View v) {
        // No recorder means idle: start now if the microphone permission is already held;
        // otherwise the permission callback starts it once granted.
        if (recorder == null) {
            if (checkPerms(new String[]{Manifest.permission.RECORD_AUDIO})) {
                start();
            }
            return;
        }
        // Second tap: stop the ticker, then stop and release the recorder; setting it to null
        // keeps onDestroy from releasing it again.
        handler.removeCallbacks(tick);
        recorder.stop();
        recorder.release();
        recorder = null;
        // Read after stop, so it is the clip's final length in whole seconds.
        int time = seconds();
        setResult(RESULT_OK, new Intent().putExtra("path", path).putExtra("time", time));
        if (getIntent().getBooleanExtra("isFromJssdk", false)) {
            EventBus.getDefault().post(new EBJssdkEntity(203, path, time));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(tick);
        // Non-null here only when the screen closes while still recording.
        if (recorder != null) {
            recorder.release();
        }
    }
}
