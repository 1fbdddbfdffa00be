/*
 * Shows one audio clip as a row with elapsed and total time, a play button, a tinted seek bar and
 * a delete button, and drives an AudioIjkView player for it. bindAudio supplies the URL and the
 * length in seconds, sets the seek bar range and wires the play button. Playback state comes back
 * as AudioStateEvent through EventBus, which is registered on attach. onUpdateUI then starts,
 * stops or resets a one-second Handler tick that advances position, the label and the seek bar,
 * and a user drag moves position and seeks the player. Detaching unregisters, cancels the tick and
 * destroys the player.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.common.AudioStateEvent;
import com.xjmty.ksdqrmtzx.R;
import com.zt.player.AudioIjkView;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

/**
 * 稿件音频视图
 */
public class NewBrokeAudioView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private ImageView playView;
    private SeekBar seekBar;
    /**
     * Length in seconds from bindAudio; it is the seek bar's max and the bound at which the tick
     * stops rescheduling.
     */
    private int duration;
    private int themeColor;
    private String audioUrl;
    private Handler handler = new Handler();
    private ImageView deleteView;
    private AudioIjkView audioPlayer;
    private OnDeleteAudioClickListener deleteListener;
    /**
     * Each run adds one second before checking the bound: with duration 3 the runs show 1, 2 and
     * 3, and the fourth run makes position 4 and returns without posting again, which ends the
     * chain.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            position++;
            if (position > duration) {
                return;
            }
            currentTimeView.setText(formatTime(position));
            seekBar.setProgress(position);
            // Only one chain should be pending, which is why the playing case in onUpdateUI
            // removes callbacks before it posts.
            handler.postDelayed(progressRunnable, 1000);
        }
    };
    /**
     * Elapsed seconds shown; a drag of the seek bar moves it, a finished event resets it to 0.
     */
    private int position;

    public NewBrokeAudioView(Context context) {
        this(context, null);
    }

    public NewBrokeAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewBrokeAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Order matters here: the theme color must be read before initSeekBar tints with it, and the
     * layout must be inflated before any findViewById.
     */
    private void initView() {
        themeColor = ActivityUtils.getThemeColor(getContext());
        LayoutInflater.from(mContext).inflate(R.layout.new_broke_audio_layout, this);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int color = getResources().getColor(R.color.color_f7f7f7);
        findViewById(R.id.audio_content).setBackground
                (ShapeUtils.createRectangleGradientDrawable(radius, color));

        totalTimeView = findViewById(R.id.audio_total);
        currentTimeView = findViewById(R.id.audio_current);
        currentTimeView.setText(formatTime(0));
        playView = findViewById(R.id.audio_play);
        setAudioIcon(false);
        deleteView = findViewById(R.id.audio_delete);
        // Delete works from construction on, while the play view gets its click listener only in
        // bindAudio, so play taps are not handled here before then.
        deleteView.setVisibility(VISIBLE);
        deleteView.setOnClickListener(this);
        audioPlayer = new AudioIjkView(getContext());
        initSeekBar();
    }

    private void initSeekBar() {
        seekBar = findViewById(R.id.audio_seekbar);
        // The casts assume the progress drawable and the thumb are LayerDrawables, and that the
        // progress drawable has at least three layers; layer 0 takes a fixed resource color and
        // layers 1 and 2 take the theme color.
        LayerDrawable drawable = (LayerDrawable) seekBar.getProgressDrawable();

        int originColor = getResources().getColor(R.color.color_19000000);
        drawable.getDrawable(0).setColorFilter(originColor, PorterDuff.Mode.SRC_ATOP);
        drawable.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        drawable.getDrawable(2).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        LayerDrawable thumb = (LayerDrawable) seekBar.getThumb();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the tick and the finished reset call setProgress in code,
                // which reports fromUser false, so they never loop back into seekTo.
                if (fromUser) {
                    // Progress is in seconds and seekTo takes milliseconds, so progress 30 seeks
                    // to 30000; the ticks go on from there.
                    position = progress;
                    audioPlayer.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setAudioIcon(boolean isPlaying) {
        Glide.with(mContext).load(R.drawable.broke_audio_icon).into(playView);
    }

    public String formatTime(int duration) {
        return CTUtils.stringForTime(duration, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Delivery is by method name, so this string must stay in step with onUpdateUI.
        EventBus.getDefault().register(this, "onUpdateUI", AudioStateEvent.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_delete:
                // Without a listener the tap is ignored and the player keeps going; with one, the
                // player is destroyed before the owner is told.
                if (deleteListener != null) {
                    audioPlayer.onDestroy(true);
                    deleteListener.onDeleteClick(v);
                }
                break;
            case R.id.audio_play:
                // What the tap does is left to the player; this view changes only when a state
                // event comes back.
                audioPlayer.handleStartBtnClick();
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(progressRunnable);
        audioPlayer.onDestroy(true);
    }

    public void onUpdateUI(AudioStateEvent event) {
        // Only events for the URL bound to this view get through; before bindAudio, audioUrl is
        // null, so every event is dropped.
        if (audioUrl == null || !audioUrl.equals(event.url)) {
            return;
        }
        // 1: playing, 2: paused, 3: finished
        switch (event.state) {
            case 1:
                // Removing first keeps repeated playing events from stacking a second one-second
                // chain.
                handler.removeCallbacks(progressRunnable);
                handler.postDelayed(progressRunnable, 1000);
                setAudioIcon(true);
                break;
            case 2:
                // A pause keeps position, so a later playing event resumes the count from there.
                handler.removeCallbacks(progressRunnable);
                setAudioIcon(false);
                break;
            case 3:
                handler.removeCallbacks(progressRunnable);
                position = 0;
                currentTimeView.setText(formatTime(position));
                seekBar.setProgress(position);
                setAudioIcon(false);
                break;
        }
    }

    /** The audio (URL or file:// URI) and its length in seconds; the play view then plays and pauses it. */
    public void bindAudio(String url, int duration, boolean unused) {
        audioUrl = url;
        this.duration = duration;
        totalTimeView.setText(formatTime(duration));
        // Max and progress share position's unit of seconds, so a drag to 30 lines up with the
        // 30th tick.
        seekBar.setMax(duration);
        audioPlayer.setAudioPath(url);
        playView.setOnClickListener(this);
    }

    public void setOnDeleteAudioClickListener(OnDeleteAudioClickListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDeleteAudioClickListener {
        void onDeleteClick(View v);
    }
}
