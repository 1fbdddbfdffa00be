/*
 * Reads the tip and the isMyBroke flag from the intent, then in afterViewInit loads the full tip
 * by its reportid. On success show fills the text views and appends media views to mediaLayout in
 * a fixed order: images, then video, then audio. A failure only shows the error message as a
 * toast. The shared video player is paused in onPause and released in onDestroy, and the audio
 * view is destroyed there too.
 */
package com.drabetro.cloud.broken.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.broke.BrokeItemBinder;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.xjmty.ksdqrmtzx.R;
import com.zt.player.AudioIjkView;
import com.zt.player.CTUtils;
import com.zt.player.IjkVideoPlayerManager;

/**
 * A tip's page (extras pageSource, entity: the BrokeItem with at least its reportid, isMyBroke, isFromEdit): loads
 * the tip and shows its text, its images, its video (played on a tap) and its audio clip (played or paused on a tap).
 */
public class BrokeDetailActivity extends BaseActivity {

    /**
     * Only its reportid is used; everything shown comes from the copy the server returns.
     */
    private BrokeItem entity;
    /**
     * When true the request carries the member's id; otherwise it sends null in that place.
     */
    private boolean isMyBroke;
    private LinearLayout mediaLayout;
    /**
     * Set only when the loaded tip has audio; stays null otherwise, which onDestroy checks.
     */
    private AudioIjkView audioView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_broke_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        entity = (BrokeItem) getIntent().getSerializableExtra("entity");
        isMyBroke = getIntent().getBooleanExtra("isMyBroke", false);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.broke_detail);
        mediaLayout = findView(R.id.broke_detail_media);
    }

    @Override
    protected void afterViewInit() {
        // Passing the member id only for the member's own tips pairs with BrokeItem's rule that a
        // member also sees their tips that are waiting for review.
        CTMediaCloudRequest.getInstance().requestBrokeDetail(entity.getReportid(), isMyBroke ? AccountUtils.getMemberId(this) : null,
                BrokeItem.class, new CmsSubscriber<BrokeItem>(this) {
                    @Override
                    public void onSuccess(BrokeItem item) {
                        show(item);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        showToast(errMsg);
                    }
                });
    }

    /**
     * Media views are appended to mediaLayout; nothing clears it first.
     */
    private void show(BrokeItem item) {
        ((TextView) findView(R.id.broke_detail_title)).setText(item.getTitle());
        ((TextView) findView(R.id.broke_detail_info)).setText(item.getNickname() + "  " + item.getCreated());
        ((TextView) findView(R.id.broke_detail_content)).setText(item.getContent());
        // A null image list adds no images; each URL gets its own inflated view, attached to the
        // layout before its image is loaded.
        if (item.getImages() != null) {
            for (String url : item.getImages()) {
                ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.item_broke_detail_image, mediaLayout, false);
                mediaLayout.addView(image);
                BrokeItemBinder.loadImage(image, url);
            }
        }
        // Only a non-null, non-empty video URL adds a video row, with thumb loaded as its cover.
        if (item.getVideo() != null && !item.getVideo().isEmpty()) {
            View video = getLayoutInflater().inflate(R.layout.item_broke_detail_video, mediaLayout, false);
            mediaLayout.addView(video);
            BrokeItemBinder.loadImage(video.findViewById(R.id.broke_item_cover), item.getThumb());
            // A tap hides the cover and the play icon, then plays the video inside that row's
            // broke_detail_video view.
            video.setOnClickListener(v -> {
                v.findViewById(R.id.broke_item_cover).setVisibility(View.GONE);
                v.findViewById(R.id.broke_item_play).setVisibility(View.GONE);
                IjkVideoPlayerManager.getInstance().play(item.getVideo(), v.findViewById(R.id.broke_detail_video));
            });
        }
        if (item.getAudio() != null && !item.getAudio().isEmpty()) {
            TextView audio = (TextView) getLayoutInflater().inflate(R.layout.item_broke_audio, mediaLayout, false);
            audio.setText(getString(R.string.broke_audio, CTUtils.stringForTime(item.getAudio_time(), true)));
            mediaLayout.addView(audio);
            // One audio view per page; each tap on the label goes to handleStartBtnClick to play
            // or pause.
            audioView = new AudioIjkView(this);
            audioView.setAudioPath(item.getAudio());
            audio.setOnClickListener(v -> audioView.handleStartBtnClick());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player manager is shared, so playback is paused whenever the page leaves the
        // foreground.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the shared player ends any video this page started.
        IjkVideoPlayerManager.getInstance().release();
        if (audioView != null) {
            audioView.onDestroy(true);
        }
    }

    /**
     * No view here uses the activity as its listener; taps go to the lambdas set in show.
     */
    @Override
    public void onClick(View v) {
    }
}
