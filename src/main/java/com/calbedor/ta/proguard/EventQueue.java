package com.calbedor.ta.proguard;

import java.util.Map;

/**
 * The local queue of events waiting for upload.
 */
public interface EventQueue {
    /** Stores one event; returns its row id. */
    long insertData(Map<String, Object> event) throws Exception;

    /** The oldest events, at most size of them, or null when none is queued. */
    QueuedEvent[] queryData(int size) throws Exception;

    /** Removes the events with these ids; returns how many were removed. */
    int deleteData(long[] ids) throws Exception;

    /**
     * One stored event: the id that deleteData takes, and its data as a string.
     */
    public static class QueuedEvent {
        private final long id;
        private final String data;

        public QueuedEvent(long id, String data) {
            this.id = id;
            this.data = data;
        }

        public long getId() {
            return id;
        }

        public String getData() {
            return data;
        }
    }
}
