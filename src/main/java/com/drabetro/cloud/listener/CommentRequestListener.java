package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.CyanException;

/**
 * The result of a comment request.
 */
public interface CommentRequestListener<T> {
    void onRequestSucceeded(T resp);

    /**
     * Failures arrive as a CyanException rather than a message string.
     */
    void onRequestFailed(CyanException e);
}
