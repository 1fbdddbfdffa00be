/*
 * A tip as the app receives it from the server, with plain getters and setters. It is Serializable
 * so it can travel as an Intent extra, which is how the detail page receives it.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A tip (broke): its text, its sender, its category (brand_id) and its media: images, a video or an audio clip.
 * state: 0 waiting for review, 1 published (a member sees both of their own).
 */
public class BrokeItem implements Serializable {

    /**
     * The tip's id; the detail page loads the full tip by it.
     */
    private String reportid;
    private String brand_id;
    private String title;
    private String content;
    private String nickname;
    /**
     * Creation time as text, shown after the nickname on the detail page.
     */
    private String created;
    private int state;
    /**
     * Image URLs; null means the detail page adds no images.
     */
    private List<String> images;
    /**
     * Video URL; null or empty means the tip has no video.
     */
    private String video;
    /**
     * Cover picture loaded over the video row until the video is played.
     */
    private String thumb;
    /**
     * Audio URL; null or empty means there is no clip.
     */
    private String audio;
    /**
     * Clip length passed to stringForTime for the audio row's label; 0 when the server sends none.
     */
    private int audio_time;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getAudio_time() {
        return audio_time;
    }

    public void setAudio_time(int audio_time) {
        this.audio_time = audio_time;
    }
}
