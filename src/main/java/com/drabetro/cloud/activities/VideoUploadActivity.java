/*
 * Reuses the picker with the video query, title, cap and answer swapped in through the parent's
 * hooks. In grid mode the parent's flow runs unchanged. In record mode afterViewInit launches the
 * camera at once, and onActivityResult adds the recording, answers and closes without the grid
 * being used.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.xjmty.ksdqrmtzx.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks videos from the device's videos, or (isRecord) records one with the camera: extras list (the videos already
 * picked), videoCount (how many at most); returns mediaList, every picked video as a BrokeMediaIndex of type 4.
 * Opened by the web page's bridge (isFromJssdk), it hands JsSdk the first picked video (message 204).
 */
public class VideoUploadActivity extends PicGalleryActivity {

    /**
     * The request code that ties the camera's answer to this screen.
     */
    private static final int RECORD = 1;
    /**
     * Set just before the camera opens and read when it answers.
     */
    private String recordPath;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The cap comes from videoCount, defaulting to 9.
        max = getIntent().getIntExtra("videoCount", 9);
        selected = new ArrayList<>();
        // Earlier picks are ticked by their path.
        ArrayList<VideoEntity> list = getIntent().getParcelableArrayListExtra("list");
        if (list != null) {
            for (VideoEntity video : list) {
                selected.add(video.getPath());
            }
        }
    }

    @Override
    protected void afterViewInit() {
        // In grid mode the parent queries the video store through getMediaUri.
        if (!getIntent().getBooleanExtra("isRecord", false)) {
            super.afterViewInit();
            return;
        }
        // The file is named by the current time in milliseconds.
        File file = new File(AppConfig.IMAGE_FLODER_PATH, System.currentTimeMillis() + ".mp4");
        file.getParentFile().mkdirs();
        recordPath = file.getPath();
        // The FileProvider authority is the package name plus ".fileprovider". The camera gets
        // permission to write to that URI.
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECORD) {
            // A cancelled recording closes the screen without setting a result.
            if (resultCode == RESULT_OK) {
                selected.add(recordPath);
                answer();
            }
            finish();
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.open_video_gallery;
    }

    @Override
    protected Uri getMediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected EBJssdkEntity getJssdkResult() {
        VideoEntity video = new VideoEntity();
        // Only the first pick is passed on; with none, the path is null.
        video.setPath(selected.isEmpty() ? null : selected.get(0));
        return new EBJssdkEntity(204, video, 0);
    }

    @Override
    protected Intent getResult() {
        ArrayList<BrokeMediaIndex> mediaList = new ArrayList<>();
        for (String path : selected) {
            mediaList.add(new BrokeMediaIndex(4, path));
        }
        // Unlike the parent's answer, there is no selectPhotos extra, only mediaList.
        return new Intent().putExtra("mediaList", mediaList);
    }
}
