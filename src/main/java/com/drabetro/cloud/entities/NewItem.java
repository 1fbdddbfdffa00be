/*
 * Holds one list item as the server sends it, filled field by field from the answer. It implements
 * Serializable so a whole item, including its recommendation lists, can be put into an Intent or
 * Bundle. Java serialization then needs each non-null field type to be serializable as well,
 * PlatformDetailEntity included.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One news item of a list, as the server sends it.
 */
public class NewItem implements Serializable {
    /**
     * Fixed at 1, so serialized items read back while the class stays compatible. Change it only
     * when old serialized copies must fail to load.
     */
    private static final long serialVersionUID = 1L;

    private int appid;
    private String contentid;
    private String title;
    private int menuId;
    private String categoryname;
    /**
     * Kept as an int, as the server sends it, rather than a boolean; an absent key leaves 0.
     */
    private int is_collected;
    /**
     * A public field outside the getter and setter pattern. Being non-transient, it is still
     * serialized with the item, and a field-based JSON mapper would fill it from a key of the same
     * name.
     */
    public boolean isVisible;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * menuId and categoryname have getters but no setters, so only a field-based mapper or this
     * class itself can set them.
     */
    public int getMenuId() {
        return menuId;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public int getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(int is_collected) {
        this.is_collected = is_collected;
    }
    /**
     * The counters on these lines are ints, so an absent key leaves 0, which cannot be told apart
     * from a real zero.
     */
    private int digg; public int getDigg() { return digg; } public void setDigg(int digg) { this.digg = digg; }
    private int is_digged; public int getIs_digged() { return is_digged; } public void setIs_digged(int is_digged) { this.is_digged = is_digged; }
    private int collection; public int getCollection() { return collection; } public void setCollection(int collection) { this.collection = collection; }
    private int comments; public int getComments() { return comments; } public void setComments(int comments) { this.comments = comments; }
    private int pv; public int getPv() { return pv; } public void setPv(int pv) { this.pv = pv; }
    private String video; public String getVideo() { return video; } public void setVideo(String video) { this.video = video; }
    private String thumb; public String getThumb() { return thumb; } public void setThumb(String thumb) { this.thumb = thumb; }
    public boolean isWAPVideo;
    private boolean select; public boolean isSelect() { return select; } public void setSelect(boolean select) { this.select = select; }
    private String pageSource; public String getPageSource() { return pageSource; } public void setPageSource(String pageSource) { this.pageSource = pageSource; }
    private int rootMenuId; public int getRootMenuId() { return rootMenuId; } public void setRootMenuId(int rootMenuId) { this.rootMenuId = rootMenuId; }
    /** The kind of content: 1 article, 3 gallery, 4 video; -117 a public accounts feed's recommendation card. */
    private int content_type; public int getContent_type() { return content_type; } public void setContent_type(int content_type) { this.content_type = content_type; }
    /** The public accounts recommended to a member who follows none (the feed's recommendation card). */
    private List<PlatformDetailEntity> first_recommend; public List<PlatformDetailEntity> getFirst_recommend() { return first_recommend; } public void setFirst_recommend(List<PlatformDetailEntity> first_recommend) { this.first_recommend = first_recommend; }
    /** The public accounts of a feed's strip of recommendations. */
    private List<PlatformDetailEntity> recommend_list; public List<PlatformDetailEntity> getRecommend_list() { return recommend_list; } public void setRecommend_list(List<PlatformDetailEntity> recommend_list) { this.recommend_list = recommend_list; }
}
