package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/********************************
 * 功能说明:我的评论
 *
 ********************************/
public class ReplySendComment implements Serializable {


    /**
     * Changing this constant makes instances written before the change fail to deserialize, so it
     * must stay fixed while stored copies exist.
     */
    private static final long serialVersionUID = 2618511950243051936L;

    /**
     * Every field is public and also has an accessor, so callers may write a field directly and
     * skip its setter; no setter validates or copies its argument.
     */
    public List<Attachment> attachments;

    public long comment_id;
    public String content;

    public long create_time;
    public String from;

    public String ip_location;

    public String isv_name;

    public long oppose_count;

    /**
     * The class is Serializable, so serializing an instance also serializes Passport and every
     * Attachment in the list, and those types must be serializable too.
     */
    public Passport passport;

    public long reply_count;

    /**
     * Only a plain int is stored here, and no value is checked, so any status code arriving from
     * the server is kept as is.
     */
    public int status;
    public long support_count;
    public long topic_id;
    /**
     * This is the only field given an explicit initializer, and it repeats the default, so an
     * absent source id reads as null rather than an empty string.
     */
    public String topic_source_id = null;

    public String topic_title;
    public String topic_url;
    public long user_id;

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public long getComment_id() {
        return comment_id;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getFrom() {
        return from;
    }

    public String getIp_location() {
        return ip_location;
    }

    public String getIsv_name() {
        return isv_name;
    }

    public long getOppose_count() {
        return oppose_count;
    }

    public Passport getPassport() {
        return passport;
    }

    public long getReply_count() {
        return reply_count;
    }

    public int getStatus() {
        return this.status;
    }

    public long getSupport_count() {
        return support_count;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public String getTopic_source_id() {
        return topic_source_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getTopic_url() {
        return topic_url;
    }

    public long getUser_id() {
        return user_id;
    }

    /**
     * @param attachments the attachments to set
     */
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * @param comment_id the comment_id to set
     */
    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @param create_time the create_time to set
     */
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * @param from the from to set
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * @param ip_location the ip_location to set
     */
    public void setIp_location(String ip_location) {
        this.ip_location = ip_location;
    }

    /**
     * @param isv_name the isv_name to set
     */
    public void setIsv_name(String isv_name) {
        this.isv_name = isv_name;
    }

    /**
     * @param oppose_count the oppose_count to set
     */
    public void setOppose_count(long oppose_count) {
        this.oppose_count = oppose_count;
    }

    /**
     * @param passport the passport to set
     */
    public void setPassport(Passport passport) {
        this.passport = passport;
    }

    /**
     * @param reply_count the reply_count to set
     */
    public void setReply_count(long reply_count) {
        this.reply_count = reply_count;
    }

    /**
     * 设置评论状态
     *
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param support_count the support_count to set
     */
    public void setSupport_count(long support_count) {
        this.support_count = support_count;
    }

    /**
     * @param topic_id the topic_id to set
     */
    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    /**
     * @param topic_source_id the topic_source_id to set
     */
    public void setTopic_source_id(String topic_source_id) {
        this.topic_source_id = topic_source_id;
    }

    /**
     * @param topic_title the topic_title to set
     */
    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    /**
     * @param topic_url the topic_url to set
     */
    public void setTopic_url(String topic_url) {
        this.topic_url = topic_url;
    }

    /**
     * @param user_id the user_id to set
     */
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }


}
