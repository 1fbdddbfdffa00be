/*
 * Serializable comment record; nextComment threads the flat comments list into a childComment
 * chain.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {

	private static final long serialVersionUID = -1761479568486768761L;

	public long comment_id;
	public long reply_id;
	public String content;
	public ArrayList<Attachment> attachments;
	public String from;
	public Passport passport;
	public int support_count;
	public String ip_location;
	public String ip;
	public Comment childComment;
	public boolean top;
	public float score;
	public String metadata;
	public ArrayList<Comment> comments;
	public long create_time;
	public int oppose_count;
	public int reply_count;
	
	
	public Long getCreate_time() {
		return create_time;
	}
	
	/**
	 * Walks the list with a cursor that starts at this: for [a, b] it sets this.childComment to a
	 * and a.childComment to b, and leaves b's own link as it was; a null or empty list changes
	 * nothing.
	 */
	public void nextComment() {
		if (null != comments && comments.size() > 0) {
			Comment tmp = this;
			for (int i = 0; i < comments.size(); i++) {
				tmp.childComment = comments.get(i);
				tmp = tmp.childComment;
			}
		}
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
}
