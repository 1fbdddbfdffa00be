package com.zt.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.drabetro.common.AudioStateEvent;

import java.io.IOException;

import de.greenrobot.event.EventBus;

/**
 * Plays one audio (URL or file path) with MediaPlayer and posts its states on EventBus as AudioStateEvent:
 * 1 playing, 2 paused, 3 finished.
 */
public class AudioIjkView extends View implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    /**
     * Also tags every event, so listeners can tell which audio it concerns.
     */
    private String url;
    private MediaPlayer player;
    /**
     * True from onPrepared until release; only then can the player start, pause or seek.
     */
    private boolean prepared;

    public AudioIjkView(Context context) {
        super(context);
    }

    /**
     * The audio to play; a player of an earlier one is released.
     */
    public void setAudioPath(String url) {
        // The old audio is dropped without a finished event.
        onDestroy(false);
        this.url = url;
    }

    /**
     * The play button: starts the audio (preparing it first), pauses it while it plays, resumes it when paused
     * and plays it again when finished.
     */
    public void handleStartBtnClick() {
        // The first tap creates and prepares the player; playback begins in onPrepared.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            try {
                player.setDataSource(url);
                player.prepareAsync();
            } catch (IOException e) {
                // A source that can't be set releases the player and posts finished (3).
                onDestroy(true);
            }
        } else if (prepared) {
            if (player.isPlaying()) {
                player.pause();
                post(2);
            } else {
                player.start();
                // Also plays a finished audio again from its start.
                post(1);
            }
        }
    }

    public void seekTo(int ms) {
        // Seeks before the audio is prepared are dropped.
        if (prepared) {
            player.seekTo(ms);
        }
    }

    /**
     * Stops and releases the player; with notify, listeners are told the audio finished.
     */
    public void onDestroy(boolean notify) {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        prepared = false;
        if (notify) {
            post(3);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        post(1);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is kept, so the next tap starts the audio again.
        post(3);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onDestroy(true);
        // Returning true marks the error handled, so onCompletion is not called as well.
        return true;
    }

    private void post(int state) {
        EventBus.getDefault().post(new AudioStateEvent(url, state));
    }
}
