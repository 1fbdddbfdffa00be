package com.drabetro.cloud.entities;

/**
 * The bridge's answer to locationGetInfo: whether a location is given.
 */
public class JsSdkLocationEntity {

    /**
     * A missing state stays false, which reads as no location.
     */
    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
