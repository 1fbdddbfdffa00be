package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * A media file picked for a tip being written: its type (2 image, 3 audio, 4 video), its local path (null for the
 * "add" cell) and, for audio, its length in seconds.
 */
public class BrokeMediaIndex implements Serializable {

    /**
     * All fields are final: a pick is never edited, only replaced by a new index.
     */
    private final int type;
    private final String path;
    private final int audioTime;

    public BrokeMediaIndex(int type, String path) {
        // Image and video picks, and the add cell, get an audioTime of 0.
        this(type, path, 0);
    }

    public BrokeMediaIndex(int type, String path, int audioTime) {
        this.type = type;
        this.path = path;
        this.audioTime = audioTime;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getAudioTime() {
        return audioTime;
    }
}
