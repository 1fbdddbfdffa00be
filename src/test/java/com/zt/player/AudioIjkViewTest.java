/*
 * Plays a 3 s clip in AudioIjkView on Robolectric's ShadowMediaPlayer and checks the
 * AudioStateEvents posted to the default EventBus, kept as url:state strings in the order they
 * arrive.
 */
package com.zt.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabetro.common.AudioStateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class AudioIjkViewTest {
    private final List<String> states = new ArrayList<>();

    public void onEvent(AudioStateEvent event) {
        states.add(event.url + ":" + event.state);
    }

    @Test
    public void playButtonPlaysPausesResumesAndTheEndIsPosted() {
        // MediaInfo(3000, 0) gives the clip 3000 ms of length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/clip.m4a"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        EventBus.getDefault().register(this);
        AudioIjkView player = new AudioIjkView(RuntimeEnvironment.getApplication());
        player.setAudioPath("/sdcard/clip.m4a");
        player.handleStartBtnClick();
        // Running the main looper lets playback start before the next two clicks pause and resume
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        player.handleStartBtnClick();
        player.handleStartBtnClick();
        // Four seconds pass the clip's 3 s end, so the last event, state 3, is posted before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        EventBus.getDefault().unregister(this);
        assertEquals(List.of("/sdcard/clip.m4a:1", "/sdcard/clip.m4a:2", "/sdcard/clip.m4a:1", "/sdcard/clip.m4a:3"), states);
    }
}
