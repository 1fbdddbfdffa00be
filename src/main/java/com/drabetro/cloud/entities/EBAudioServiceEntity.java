package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

/**
 * EventBus event telling the audio service what to do.
 */
public class EBAudioServiceEntity {
    /**
     * Not final, so subscribers read whatever it holds at delivery.
     */
    public AudioPlayerType type;

    public EBAudioServiceEntity(AudioPlayerType type) {
        this.type = type;
    }
}
