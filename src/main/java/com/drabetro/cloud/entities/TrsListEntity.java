/*
 * Maps a TRS channel list answer onto a list of ListEntity beans, each holding one channel's id,
 * title, icon and the address its items come from. list stays null when the answer has no such
 * key, so callers must check it before iterating.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The on-demand channels at a TRS address: each channel's title, icon and the address of its items.
 */
public class TrsListEntity {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity {
        private String channelId;
        private String channelTitle;
        private String channelIcon;
        /**
         * Only an address: the channel's items are not carried here but fetched from it in a
         * separate request.
         */
        private String channelUrl;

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

        public String getChannelIcon() {
            return channelIcon;
        }

        public void setChannelIcon(String channelIcon) {
            this.channelIcon = channelIcon;
        }

        public String getChannelUrl() {
            return channelUrl;
        }

        public void setChannelUrl(String channelUrl) {
            this.channelUrl = channelUrl;
        }
    }
}
