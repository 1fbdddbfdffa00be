package com.calbedor.ta.entity;

/**
 * Account event types: login, modify, logout.
 */
public enum TRSAccountEventType {
    /**
     * Constant order fixes ordinal(); reordering changes those values.
     */
    LOGIN,
    MODIFY,
    LOGOUT
}
