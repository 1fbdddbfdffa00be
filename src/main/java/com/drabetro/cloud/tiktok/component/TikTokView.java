package com.drabetro.cloud.tiktok.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.xjmty.ksdqrmtzx.R;

/**
 * The layer over a short video's player: its cover picture (iv_thumb) until the video plays.
 */
public class TikTokView extends FrameLayout {

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this frame itself, so the layout's children become this view's children.
        LayoutInflater.from(context).inflate(R.layout.layout_tiktok_controller, this);
    }
}
