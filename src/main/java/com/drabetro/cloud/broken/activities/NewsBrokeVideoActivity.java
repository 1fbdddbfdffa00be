/*
 * Plays the video at the path extra once the views exist, pauses the shared player in onPause and
 * releases it in onDestroy. A tap on delete returns the position the caller passed in and closes.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;
import com.zt.player.IjkVideoPlayerManager;

/**
 * Plays one picked video (extra path); "delete" answers its position (extra position) so the editor drops it.
 */
public class NewsBrokeVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_broke_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.open_video);
        findView(R.id.video_delete).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Started in afterViewInit, after initView, so the target view is already in place.
        IjkVideoPlayerManager.getInstance().play(getIntent().getStringExtra("path"), findView(R.id.video_view));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player manager is shared, so playback stops whenever the screen loses the
        // foreground.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IjkVideoPlayerManager.getInstance().release();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_delete) {
            // Returns the caller's position unchanged, or 0 when the caller gave none; leaving by
            // back sets no result, so nothing is removed.
            setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", 0)));
            finish();
        }
    }
}
