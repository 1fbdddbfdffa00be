package com.drabetro.cloud.activities;

/**
 * The comment list of a comment's floor, with the draft that its reply pages start from.
 */
public class CommentFloorListFourActivity extends NewCommentListActitivy {
    /**
     * Static, so one draft is shared by every instance and lasts as long as the process.
     */
    public static String draft;
}
