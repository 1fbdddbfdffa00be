/*
 * Serializable author record that Comment.passport refers to: ids, nickname, image and profile
 * URLs, a follower count and flags.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class Passport implements Serializable {

	private static final long serialVersionUID = -8568507685464473517L;

	public String passport_id;

	/**
	 * user_id is a primitive long, so an unset id reads 0, while passport_id is a String that
	 * reads null.
	 */
	public long user_id;

	public String nickname;

	public String img_url;

	public int platform_id;

	public String profile_url;

	public boolean is_official;

	public int followers_count;

	public String from;

	public boolean grant;

	public String isv_refer_id;

	public boolean is_shared;

	public boolean expired;
}
