/*
 * Describes one service entry as a flat set of fields with plain getters and setters, plus a
 * nested Trs object held in the trs field. It extends BaseViewDataEntity and adds Serializable,
 * and nothing here overrides or calls into the parent. The accessors only store and return values,
 * with no validation, defaults or cross-field checks, so unset fields read as null, zero or false.
 * Several fields are typed Object, so whoever sets them decides their content type.
 */
package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.io.Serializable;

public class ServiceListEntity extends BaseViewDataEntity implements Serializable {
    private String app_type;
    private String big_ico;

    /**
     * createTime, description, moreUrl and orderHot are typed Object; any value, null included, is
     * accepted, so readers must check the runtime type before casting.
     */
    private Object createTime;
    private Object description;
    /**
     * displayOrder, isOnline, openMethod and siteid are ints with no range enforced by this class.
     */
    private int displayOrder;
    private String from;
    private String ico;
    private int id;
    private String img;
    private int isOnline;
    private String keywords;
    private Object moreUrl;
    /**
     * Protected rather than private, so subclasses and classes in this package can read and write
     * it directly, bypassing setName.
     */
    protected String name;
    private String note;
    private int openMethod;
    private Object orderHot;
    private String originid;
    /**
     * Spelled parantId in the field and both accessors; renaming the field alone leaves the
     * accessor names that callers use unchanged.
     */
    private int parantId;
    private String redirect_alert;
    private String redirect_url;
    private String share_type;
    private String share_url;
    private int siteid;
    private String title;
    /**
     * Read through isLocal rather than a get method, and false until setLocal is called.
     */
    private boolean local;
    private String url;
    /**
     * Holds a Trs, an inner class, so a new one has to be created through an outer instance, for
     * example entity.new Trs().
     */
    private Trs trs;

    public String getApp_type() {
        return app_type;
    }

    public String getBig_ico() {
        return big_ico;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public Object getDescription() {
        return description;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getFrom() {
        return from;
    }

    public String getIco() {
        return ico;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getKeywords() {
        return keywords;
    }

    public Object getMoreUrl() {
        return moreUrl;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getOpenMethod() {
        return openMethod;
    }

    public Object getOrderHot() {
        return orderHot;
    }

    public String getOriginid() {
        return originid;
    }

    public int getParantId() {
        return parantId;
    }

    public String getRedirect_alert() {
        return redirect_alert;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public String getShare_type() {
        return share_type;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getSiteid() {
        return siteid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Trs getTrs() {
        return trs;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public void setBig_ico(String big_ico) {
        this.big_ico = big_ico;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setMoreUrl(Object moreUrl) {
        this.moreUrl = moreUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOpenMethod(int openMethod) {
        this.openMethod = openMethod;
    }

    public void setOrderHot(Object orderHot) {
        this.orderHot = orderHot;
    }

    public void setOriginid(String originid) {
        this.originid = originid;
    }

    public void setParantId(int parantId) {
        this.parantId = parantId;
    }

    public void setRedirect_alert(String redirect_alert) {
        this.redirect_alert = redirect_alert;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTrs(Trs trs) {
        this.trs = trs;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * Non-static inner class: each instance keeps a hidden reference to the ServiceListEntity that
     * created it, so serializing a Trs also writes out that enclosing entity.
     */
    public class Trs implements Serializable {

        /**
         * All five fields, id included, are strings, unlike the int id of the enclosing entity.
         */
        private String id;
        private String service_id;
        private String title;
        private String type;
        private String url;

        public String getId() {
            return id;
        }

        public String getService_id() {
            return service_id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
