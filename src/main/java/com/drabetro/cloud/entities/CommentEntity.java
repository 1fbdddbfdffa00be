package com.drabetro.cloud.entities;

/**
 * A row of a comment list: a comment, or a section header (comment_id 0, its text in content), with the
 * content it belongs to.
 */
public class CommentEntity extends Comment {
    /**
     * Null on a row that came without its content.
     */
    public NewItem comment_content_info;
    public String title;
}
