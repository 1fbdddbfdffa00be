package com.drabetro.common;

/**
 * Posted on EventBus once the member's follows have changed (the one-key follow): the public account feeds reload.
 */
public class KeyConcernEvent {
}
