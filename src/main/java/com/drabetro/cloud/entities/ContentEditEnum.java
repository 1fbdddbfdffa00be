package com.drabetro.cloud.entities;

/**
 * Posted on EventBus when the user has added content: lists showing that kind reload.
 */
public enum ContentEditEnum {
    /**
     * Posted after a tip is sent, so tip lists reload and show it.
     */
    BROKE_ADD
}
