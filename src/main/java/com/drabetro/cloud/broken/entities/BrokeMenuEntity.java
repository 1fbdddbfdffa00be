/*
 * Holds the menu's page source and its categories; each category is a BrokeMenuItem with its own
 * name, icon, selection flag and page source. Only BrokeMenuItem is Serializable, so single
 * categories can be passed between screens.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The broke (news tip) menu: its categories, and the page source the lists and the tip pages report under.
 */
public class BrokeMenuEntity {

    private String pageSource;
    /**
     * Starts as an empty list, so getList is never null unless setList is given null.
     */
    private List<BrokeMenuItem> list = new ArrayList<>();

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public List<BrokeMenuItem> getList() {
        return list;
    }

    public void setList(List<BrokeMenuItem> list) {
        this.list = list;
    }

    /** One category of tips; select marks the one shown. */
    public static class BrokeMenuItem implements Serializable {
        private String id;
        private String name;
        private String icon;
        /**
         * Nothing here keeps this flag unique across the list; whoever changes the selection sets
         * it.
         */
        private boolean select;
        /**
         * Each category carries its own page source in addition to the menu's.
         */
        private String pageSource;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getPageSource() {
            return pageSource;
        }

        public void setPageSource(String pageSource) {
            this.pageSource = pageSource;
        }
    }
}
