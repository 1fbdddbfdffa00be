package com.drabetro.cloud.listener;

/**
 * Commands to the audio service.
 */
public enum AudioPlayerType {
    /**
     * This is the sole constant, so any switch over this enum has one case.
     */
    SERVICE_RELEASE
}
