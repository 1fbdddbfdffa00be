/*
 * Pairs a total count with a ReplySendComment list; nothing checks one against the other.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/********************************
 * 功能说明:请求我的评论后，服务器返回的结果.
 *
 ********************************/
public class UserCommentResp extends CyanBaseResp {

    public int total_number;
    public List<ReplySendComment> comments;

}
