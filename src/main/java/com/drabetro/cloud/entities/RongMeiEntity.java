/*
 * Holds a nested data tree whose classes have only getters and setters. The outer object carries
 * two HeaderEntity blocks, a version string, a list of ExtralEntity sections and one ListBean
 * page. Each HeaderEntity points to three MediaEntity slots, ListBean carries paging values and a
 * list of NewItem, and each ExtralEntity carries a list of ListDatasDTO rows whose video entries
 * use the imported VideoQuality type. Every getter returns the stored reference itself, not a
 * copy, so a caller that edits a returned list changes this object. Unset fields stay null, zero
 * or false, and since no accessor depends on another, setters can be called in any order.
 */
package com.drabetro.cloud.entities;

import com.zt.player.VideoQuality;

import java.io.Serializable;
import java.util.List;

public class RongMeiEntity {

    /**
     * lanyue and shangyue share one type, and nothing in this class treats them differently beyond
     * the field name. Either stays null until its setter is called, so readers must null-check
     * before going into its MediaEntity fields.
     */
    private HeaderEntity lanyue;
    private HeaderEntity shangyue;
    /**
     * Kept as free text; nothing here parses or compares it, so any ordering of versions is left
     * to the caller.
     */
    private String version;
    /**
     * Null until setExtra is called; setExtra stores the caller's list as given, so later changes
     * to that list show up here.
     */
    private List<ExtralEntity> extra;

    public List<ExtralEntity> getExtra() {
        return extra;
    }

    public HeaderEntity getLanyue() {
        return lanyue;
    }

    /**
     * Returns the list field declared further down, below the setters; where a field sits in the
     * source has no effect on behaviour.
     */
    public ListBean getList() {
        return list;
    }

    public HeaderEntity getShangyue() {
        return shangyue;
    }

    public String getVersion() {
        return version;
    }

    public void setExtra(List<ExtralEntity> extra) {
        this.extra = extra;
    }

    public void setLanyue(HeaderEntity lanyue) {
        this.lanyue = lanyue;
    }

    /**
     * Replaces the whole page object; the previous ListBean is not merged with the new one.
     */
    public void setList(ListBean list) {
        this.list = list;
    }

    public void setShangyue(HeaderEntity shangyue) {
        this.shangyue = shangyue;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Declared after the accessors that use it; it holds the single ListBean page of NewItem
     * entries with its paging values.
     */
    private ListBean list;

    /**
     * Static, so it can be built without a RongMeiEntity instance, and it implements Serializable,
     * which the enclosing class does not.
     */
    public static class HeaderEntity implements Serializable {

        private String bg;
        private String desc;
        /**
         * listurl and url are plain strings; no format or emptiness check is made on either.
         */
        private String listurl;
        /**
         * paper, radio and tv all use MediaEntity and any of them can be null, so check for null
         * before calling isEnable on one.
         */
        private MediaEntity paper;
        private MediaEntity radio;
        private String title;
        private MediaEntity tv;
        private String url;

        public String getBg() {
            return bg;
        }

        public String getDesc() {
            return desc;
        }

        public String getListurl() {
            return listurl;
        }

        public MediaEntity getPaper() {
            return paper;
        }

        public MediaEntity getRadio() {
            return radio;
        }

        public String getTitle() {
            return title;
        }

        public MediaEntity getTv() {
            return tv;
        }

        public String getUrl() {
            return url;
        }

        public void setBg(String bg) {
            this.bg = bg;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setListurl(String listurl) {
            this.listurl = listurl;
        }

        public void setPaper(MediaEntity paper) {
            this.paper = paper;
        }

        public void setRadio(MediaEntity radio) {
            this.radio = radio;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTv(MediaEntity tv) {
            this.tv = tv;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One media slot made of an on/off flag, an integer type code and two address strings; nothing
     * in this class interprets the type value.
     */
    public static class MediaEntity implements Serializable {

        /**
         * A true boolean here, whereas ExtralEntity keeps its own enable as a String, so the two
         * flags cannot be tested the same way.
         */
        private boolean enable;
        private String listurl;
        private int type;
        private String url;

        public String getListurl() {
            return listurl;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setListurl(String listurl) {
            this.listurl = listurl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One page of NewItem entries with its paging values; unlike HeaderEntity and MediaEntity it
     * does not implement Serializable.
     */
    public static class ListBean {

        /**
         * Stored as an int, so any value placed here is limited to the int range.
         */
        private int lastupdate;
        /**
         * Read through isNextpage; this class never derives it from total or the list size, so it
         * can disagree with both.
         */
        private boolean nextpage;
        /**
         * Not tied to lists.size(); the two are never compared, so for example a total of 50 with
         * a 20-item list is accepted as is.
         */
        private int total;
        private List<NewItem> lists;

        public int getLastupdate() {
            return lastupdate;
        }

        /**
         * Returns the stored list itself, which is null until setLists is called.
         */
        public List<NewItem> getLists() {
            return lists;
        }

        public int getTotal() {
            return total;
        }

        public boolean isNextpage() {
            return nextpage;
        }

        public void setLastupdate(int lastupdate) {
            this.lastupdate = lastupdate;
        }

        public void setLists(List<NewItem> lists) {
            this.lists = lists;
        }

        public void setNextpage(boolean nextpage) {
            this.nextpage = nextpage;
        }

        public void setTotal(int total) {
            this.total = total;
        }


    }

    /**
     * A section with its own ListDatasDTO rows; part_type is an int while type is a String, so the
     * two type fields are read and compared differently.
     */
    public static class ExtralEntity {

        /**
         * Held as a String rather than a boolean, so callers must compare text, and it is null
         * until setEnable is called.
         */
        private String enable;
        private String listurl;
        private String part_name;
        private int part_type;
        private String trs_url;
        private String type;
        private String url;
        /**
         * Rows of this section; null until set, and getList_datas hands back this same list, not a
         * copy.
         */
        private List<ListDatasDTO> list_datas;

        public String getEnable() {
            return enable;
        }

        public List<ListDatasDTO> getList_datas() {
            return list_datas;
        }

        public String getListurl() {
            return listurl;
        }

        public String getPart_name() {
            return part_name;
        }

        public int getPart_type() {
            return part_type;
        }

        public String getTrs_url() {
            return trs_url;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        public void setList_datas(List<ListDatasDTO> list_datas) {
            this.list_datas = list_datas;
        }

        public void setListurl(String listurl) {
            this.listurl = listurl;
        }

        public void setPart_name(String part_name) {
            this.part_name = part_name;
        }

        public void setPart_type(int part_type) {
            this.part_type = part_type;
        }

        public void setTrs_url(String trs_url) {
            this.trs_url = trs_url;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Static and nested in ExtralEntity, so other code names it as ExtralEntity.ListDatasDTO
         * and can create it without an enclosing instance.
         */
        public static class ListDatasDTO {

            private String appid;
            private String category;
            private String categoryname;
            private String circle_id;
            private String circle_name;
            /**
             * comments, pv and virtual_pv are separate ints; nothing here keeps them in any
             * relation to each other.
             */
            private int comments;
            private String content;
            private int contentid;
            /**
             * created and published are plain strings; no parsing or format check happens in this
             * class.
             */
            private String created;
            private int id;
            private int is_hot_content;
            private String isrecomment;
            private String name;
            private int ontop;
            private int playbill_day;
            private String published;
            private int pv;
            private String radio;
            private String shareurl;
            private int shift_day;
            private String source;
            private String summary;
            private String tag;
            private String thumb;
            private int thumb_ratio;
            /**
             * Typed as Object, so any value fits; a reader must check its runtime type before
             * casting, or a ClassCastException follows.
             */
            private Object trstype;
            private String trsurl;
            private int type;
            private String url;
            private int virtual_pv;
            /**
             * Several thumbnail strings kept beside the single thumb field; nothing keeps the two
             * in step.
             */
            private List<String> thumbs;
            /**
             * Entries of the imported VideoQuality type, stored and returned as given.
             */
            private List<VideoQuality> video;

            public String getAppid() {
                return appid;
            }

            public String getCategory() {
                return category;
            }

            public String getCategoryname() {
                return categoryname;
            }

            public String getCircle_id() {
                return circle_id;
            }

            public String getCircle_name() {
                return circle_name;
            }

            public int getComments() {
                return comments;
            }

            public String getContent() {
                return content;
            }

            public int getContentid() {
                return contentid;
            }

            public String getCreated() {
                return created;
            }

            public int getId() {
                return id;
            }

            public int getIs_hot_content() {
                return is_hot_content;
            }

            public String getIsrecomment() {
                return isrecomment;
            }

            public String getName() {
                return name;
            }

            public int getOntop() {
                return ontop;
            }

            public int getPlaybill_day() {
                return playbill_day;
            }

            public String getPublished() {
                return published;
            }

            public int getPv() {
                return pv;
            }

            public String getRadio() {
                return radio;
            }

            public String getShareurl() {
                return shareurl;
            }

            public int getShift_day() {
                return shift_day;
            }

            public String getSource() {
                return source;
            }

            public String getSummary() {
                return summary;
            }

            public String getTag() {
                return tag;
            }

            public String getThumb() {
                return thumb;
            }

            public int getThumb_ratio() {
                return thumb_ratio;
            }

            /**
             * Returns Object, so the caller decides how to treat the value after checking its
             * type.
             */
            public Object getTrstype() {
                return trstype;
            }

            public String getTrsurl() {
                return trsurl;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public int getVirtual_pv() {
                return virtual_pv;
            }

            public List<String> getThumbs() {
                return thumbs;
            }

            public List<VideoQuality> getVideo() {
                return video;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public void setCategoryname(String categoryname) {
                this.categoryname = categoryname;
            }

            public void setCircle_id(String circle_id) {
                this.circle_id = circle_id;
            }

            public void setCircle_name(String circle_name) {
                this.circle_name = circle_name;
            }

            public void setComments(int comments) {
                this.comments = comments;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setContentid(int contentid) {
                this.contentid = contentid;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIs_hot_content(int is_hot_content) {
                this.is_hot_content = is_hot_content;
            }

            public void setIsrecomment(String isrecomment) {
                this.isrecomment = isrecomment;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOntop(int ontop) {
                this.ontop = ontop;
            }

            public void setPlaybill_day(int playbill_day) {
                this.playbill_day = playbill_day;
            }

            public void setPublished(String published) {
                this.published = published;
            }

            public void setPv(int pv) {
                this.pv = pv;
            }

            public void setRadio(String radio) {
                this.radio = radio;
            }

            public void setShareurl(String shareurl) {
                this.shareurl = shareurl;
            }

            public void setShift_day(int shift_day) {
                this.shift_day = shift_day;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setThumb_ratio(int thumb_ratio) {
                this.thumb_ratio = thumb_ratio;
            }

            /**
             * Accepts any object, null included, with no type check.
             */
            public void setTrstype(Object trstype) {
                this.trstype = trstype;
            }

            public void setTrsurl(String trsurl) {
                this.trsurl = trsurl;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setVirtual_pv(int virtual_pv) {
                this.virtual_pv = virtual_pv;
            }

            public void setThumbs(List<String> thumbs) {
                this.thumbs = thumbs;
            }

            public void setVideo(List<VideoQuality> video) {
                this.video = video;
            }
        }
    }

}
