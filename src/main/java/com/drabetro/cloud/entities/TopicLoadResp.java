/*
 * Adds two Comment lists, comments and hots, plus totals, a topic id and a page count.
 */
package com.drabetro.cloud.entities;

import java.util.ArrayList;

public class TopicLoadResp extends CyanBaseResp {
    public ArrayList<Comment> comments;
    public int cmt_sum;
    public ArrayList<Comment> hots;
    public int participation_sum;
    public int share_sum;
    public long topic_id;
    public int total_page_no;
}
