package com.drabetro.cloud.entities;

/**
 * The answer to "my comments".
 */
public class CommentRespEntity extends UserCommentResp {
}
