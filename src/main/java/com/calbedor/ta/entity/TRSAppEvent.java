/*
 * Immutable value holding one lifecycle event. equals and hashCode use all six fields, so two
 * events are equal only when type, launch mode, session, timestamp, page name and duration all
 * match. That makes instances usable as map keys or set members. toString lists every field.
 */
package com.calbedor.ta.entity;

import java.util.Objects;

/**
 * An app lifecycle event (bas_startup, bas_resume, bas_suspend).
 */
public class TRSAppEvent {
    private final String type;
    private final TRSLaunchMode launchMode;
    private final String session;
    private final long timestamp;
    private final String pageName;
    private final long duration;

    public TRSAppEvent(String type, TRSLaunchMode launchMode, String session, long timestamp, String pageName,
                       long duration) {
        this.type = type;
        this.launchMode = launchMode;
        this.session = session;
        this.timestamp = timestamp;
        this.pageName = pageName;
        this.duration = duration;
    }

    public String type() {
        return type;
    }

    public TRSLaunchMode launchMode() {
        return launchMode;
    }

    public String session() {
        return session;
    }

    public long timestamp() {
        return timestamp;
    }

    public String pageName() {
        return pageName;
    }

    public long duration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TRSAppEvent)) return false;
        TRSAppEvent other = (TRSAppEvent) o;
        // The launch mode, an enum, is compared with ==. The strings use Objects.equals, so two
        // null fields count as equal.
        return timestamp == other.timestamp && duration == other.duration && Objects.equals(type, other.type)
                && launchMode == other.launchMode && Objects.equals(session, other.session)
                && Objects.equals(pageName, other.pageName);
    }

    @Override
    public int hashCode() {
        // This hashes the same six fields that equals compares, keeping the two consistent.
        return Objects.hash(type, launchMode, session, timestamp, pageName, duration);
    }

    @Override
    public String toString() {
        return "TRSAppEvent{type=" + type + ", launchMode=" + launchMode + ", session=" + session + ", timestamp="
                + timestamp + ", pageName=" + pageName + ", duration=" + duration + "}";
    }
}
