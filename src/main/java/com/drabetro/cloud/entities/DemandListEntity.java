/*
 * Serializable model of a list response: a version string and a list of groups, where each group
 * holds a list of items and each item carries channel, document, image, video and atlas data. The
 * classes hold data only, with plain getters and setters and no checks, so any object field may be
 * null. Every nested class is static and Serializable, which Java serialization needs before the
 * whole graph can be written out.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class DemandListEntity implements Serializable {

    /**
     * Both fields stay null until set; getList hands back the stored list itself, so callers share
     * it rather than getting a copy.
     */
    private String version;
    private List<DemandEntity> list;


    public List<DemandEntity> getList() {
        return list;
    }

    public void setList(List<DemandEntity> list) {
        this.list = list;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * One group; list_datas is public and also has accessors, so it can be read or replaced either
     * way.
     */
    public static class DemandEntity implements Serializable {

        public List<DemandEntityList> list_datas;

        /**
         * Returns the public field directly, so the accessor and direct field access see the same
         * list.
         */
        public List<DemandEntityList> getList_datas() {
            return list_datas;
        }

        public void setList_datas(List<DemandEntityList> list_datas) {
            this.list_datas = list_datas;
        }

        /**
         * One item in a group; its boxed Integer fields are null when unset, so unboxing them into
         * an int throws NullPointerException.
         */
        public static class DemandEntityList implements Serializable {

            /**
             * channel holds a nested ChannelDTO, while channelIcon, channelId, channelTitle and
             * channelUrl sit flat on the item; the two sets exist side by side and are filled
             * separately.
             */
            private ChannelDTO channel;
            private String channelIcon;
            private String channelId;
            private String channelTitle;
            private String channelType;
            private String channelUrl;
            private Integer clickType;
            private String docContent;
            private Integer docId;
            /**
             * Two separate string lists; nothing here keeps their sizes or order in step.
             */
            private List<String> docImages;
            private List<String> docImagesori;
            private String docJsonUrl;
            private String docSource;
            private String docTag;
            /**
             * The time is kept as a String and never parsed, so its format is whatever was stored.
             */
            private String docTime;
            private String docTitle;
            private String docUrl;
            /**
             * isFix, pictureScale and showType are Strings as well, so any check against them
             * compares text.
             */
            private String isFix;
            private String pictureScale;
            private String showType;
            private VideoDTO video;

            /**
             * These atlas accessors sit above the field they use, which is declared further down;
             * member order has no effect in Java.
             */
            public AtlasDTO getAtlas() {
                return atlas;
            }

            public void setAtlas(AtlasDTO atlas) {
                this.atlas = atlas;
            }

            /**
             * Null until set, like the other nested objects channel and video.
             */
            private AtlasDTO atlas;

            public ChannelDTO getChannel() {
                return channel;
            }

            public void setChannel(ChannelDTO channel) {
                this.channel = channel;
            }

            public String getChannelIcon() {
                return channelIcon;
            }

            public void setChannelIcon(String channelIcon) {
                this.channelIcon = channelIcon;
            }

            public String getChannelId() {
                return channelId;
            }

            public void setChannelId(String channelId) {
                this.channelId = channelId;
            }

            public String getChannelTitle() {
                return channelTitle;
            }

            public void setChannelTitle(String channelTitle) {
                this.channelTitle = channelTitle;
            }

            public String getChannelType() {
                return channelType;
            }

            public void setChannelType(String channelType) {
                this.channelType = channelType;
            }

            public String getChannelUrl() {
                return channelUrl;
            }

            public void setChannelUrl(String channelUrl) {
                this.channelUrl = channelUrl;
            }

            /**
             * Returns null when clickType was never set, so callers comparing it to an int must
             * guard first.
             */
            public Integer getClickType() {
                return clickType;
            }

            public void setClickType(Integer clickType) {
                this.clickType = clickType;
            }

            public String getDocContent() {
                return docContent;
            }

            public void setDocContent(String docContent) {
                this.docContent = docContent;
            }

            /**
             * Same null rule as clickType: an unset docId comes back null.
             */
            public Integer getDocId() {
                return docId;
            }

            public void setDocId(Integer docId) {
                this.docId = docId;
            }

            /**
             * Returns the stored list itself, so edits made through it change this item.
             */
            public List<String> getDocImages() {
                return docImages;
            }

            public void setDocImages(List<String> docImages) {
                this.docImages = docImages;
            }

            public List<String> getDocImagesori() {
                return docImagesori;
            }

            public void setDocImagesori(List<String> docImagesori) {
                this.docImagesori = docImagesori;
            }

            public String getDocJsonUrl() {
                return docJsonUrl;
            }

            public void setDocJsonUrl(String docJsonUrl) {
                this.docJsonUrl = docJsonUrl;
            }

            public String getDocSource() {
                return docSource;
            }

            public void setDocSource(String docSource) {
                this.docSource = docSource;
            }

            public String getDocTag() {
                return docTag;
            }

            public void setDocTag(String docTag) {
                this.docTag = docTag;
            }

            public String getDocTime() {
                return docTime;
            }

            public void setDocTime(String docTime) {
                this.docTime = docTime;
            }

            public String getDocTitle() {
                return docTitle;
            }

            public void setDocTitle(String docTitle) {
                this.docTitle = docTitle;
            }

            public String getDocUrl() {
                return docUrl;
            }

            public void setDocUrl(String docUrl) {
                this.docUrl = docUrl;
            }

            public String getIsFix() {
                return isFix;
            }

            public void setIsFix(String isFix) {
                this.isFix = isFix;
            }

            public String getPictureScale() {
                return pictureScale;
            }

            public void setPictureScale(String pictureScale) {
                this.pictureScale = pictureScale;
            }

            public String getShowType() {
                return showType;
            }

            public void setShowType(String showType) {
                this.showType = showType;
            }

            public VideoDTO getVideo() {
                return video;
            }

            public void setVideo(VideoDTO video) {
                this.video = video;
            }

            /**
             * Channel data nested in an item; its names end in X, and channelIdX is an Integer
             * while the item's own channelId is a String, so the two do not compare directly.
             */
            public static class ChannelDTO implements Serializable {

                private String channelIconX;
                private Integer channelIdX;
                private String channelTitleX;
                private String channelUrlX;

                public String getChannelIconX() {
                    return channelIconX;
                }

                public void setChannelIconX(String channelIconX) {
                    this.channelIconX = channelIconX;
                }

                /**
                 * channelIdX is boxed, so an unset id returns null.
                 */
                public Integer getChannelIdX() {
                    return channelIdX;
                }

                public void setChannelIdX(Integer channelIdX) {
                    this.channelIdX = channelIdX;
                }

                public String getChannelTitleX() {
                    return channelTitleX;
                }

                public void setChannelTitleX(String channelTitleX) {
                    this.channelTitleX = channelTitleX;
                }

                public String getChannelUrlX() {
                    return channelUrlX;
                }

                public void setChannelUrlX(String channelUrlX) {
                    this.channelUrlX = channelUrlX;
                }
            }

            /**
             * Holds a single video URL, which is null until setVideoUrl runs.
             */
            public static class VideoDTO implements Serializable {

                private String videoUrl;

                public String getVideoUrl() {
                    return videoUrl;
                }

                public void setVideoUrl(String videoUrl) {
                    this.videoUrl = videoUrl;
                }
            }
            /**
             * Atlas data made of a count, an id and a URL; count and id are boxed, so they come
             * back null rather than 0 when unset.
             */
            public static class AtlasDTO implements Serializable {

                private Integer atlasCount;
                private Integer atlasId;
                private String atlasUrl;

                public Integer getAtlasCount() {
                    return atlasCount;
                }

                public void setAtlasCount(Integer atlasCount) {
                    this.atlasCount = atlasCount;
                }

                public Integer getAtlasId() {
                    return atlasId;
                }

                public void setAtlasId(Integer atlasId) {
                    this.atlasId = atlasId;
                }

                public String getAtlasUrl() {
                    return atlasUrl;
                }

                public void setAtlasUrl(String atlasUrl) {
                    this.atlasUrl = atlasUrl;
                }
            }
        }
    }
}
