/*
 * Plays one channel through the shared IjkVideoPlayerManager singleton and ties it to this
 * screen's lifecycle. Playback starts once the views exist and pauses and resumes with the screen.
 * The player is released before the screen is destroyed. itemEntity is required, because initView
 * reads it at once.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.TitleView;
import com.xjmty.ksdqrmtzx.R;
import com.zt.player.IjkVideoPlayerManager;

/**
 * Plays one live channel (extra itemEntity): a TV stream (type 1) into the video view, a radio channel (type 2)
 * under its picture. Playback pauses with the screen and ends when it closes.
 */
public class TvBroadcastDetailActivity extends BaseFragmentActivity {

    private TvBroadcastItemEntity entity;
    private int type;
    private TextureView videoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tv_broadcast_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        entity = (TvBroadcastItemEntity) getIntent().getSerializableExtra("itemEntity");
        // Defaults to 1. Any value other than 2 hides the picture.
        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleText(entity.getTitle());
        videoView = findView(R.id.texture_view);
        ImageView thumbView = findView(R.id.iv_thumb);
        if (type == 2) {
            // An empty thumb falls back to default_thumb, and the placeholder shows while it
            // loads.
            String thumb = TextUtils.isEmpty(entity.getThumb()) ? entity.getDefault_thumb() : entity.getThumb();
            Glide.with(this).load(thumb).placeholder(R.drawable.five_radio_icon).into(thumbView);
        } else {
            thumbView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterViewInit() {
        // Radio is played into the same TextureView as TV; only the picture differs.
        IjkVideoPlayerManager.getInstance().play(entity.getUrl(), videoView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause runs after super, and the resume also runs after super.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IjkVideoPlayerManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, so the shared player holds nothing of this screen.
        IjkVideoPlayerManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
