package com.drabetro.common;

/**
 * Posted on EventBus by the audio player: which audio (url) and its state, 1 playing, 2 paused, 3 finished.
 */
public class AudioStateEvent {
    /**
     * Listeners compare this url with their own audio to know whether the event is theirs.
     */
    public String url;
    public int state;

    public AudioStateEvent(String url, int state) {
        this.url = url;
        this.state = state;
    }
}
