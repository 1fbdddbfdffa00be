/*
 * Opens the app's video picker, limited to one video and flagged as a bridge request. It then
 * uploads the picked video through the upload path shared in JsSdkMediaHandler, answering under
 * the name videoSelect.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.ProgressBar;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The bridge's videoSelect: picks one video in the app's video picker, then uploads it (none picked: an empty answer).
 */
public class VideoHandler extends JsSdkMediaHandler {

    public VideoHandler(Activity activity, Handler handler) {
        super(activity, handler);
    }

    public void selectVideo() {
        open(new Intent(activity, VideoUploadActivity.class).putExtra("videoCount", 1).putExtra("isFromJssdk", true));
    }

    public void uploadVideo(VideoEntity video, ProgressBar bar, int apiVersion) {
        List<UploadFileEntity> files = new ArrayList<>();
        // A video without a path leaves the file list empty, and that empty list is still passed
        // to upload.
        if (video.getPath() != null) {
            files.add(new UploadFileEntity(video.getPath(), "video", 0));
        }
        upload("videoSelect", files, null, bar);
    }
}
