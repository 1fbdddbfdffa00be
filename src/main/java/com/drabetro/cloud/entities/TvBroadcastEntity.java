/*
 * Holds the two live channel lists of one answer, TV streams and radio, as separate lists of the
 * same item type; either list is null when the answer omits it.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The live channels: TV streams and radio channels.
 */
public class TvBroadcastEntity {

    private List<TvBroadcastItemEntity> stream;
    private List<TvBroadcastItemEntity> radio;

    public List<TvBroadcastItemEntity> getStream() {
        return stream;
    }

    public void setStream(List<TvBroadcastItemEntity> stream) {
        this.stream = stream;
    }

    public List<TvBroadcastItemEntity> getRadio() {
        return radio;
    }

    public void setRadio(List<TvBroadcastItemEntity> radio) {
        this.radio = radio;
    }
}
