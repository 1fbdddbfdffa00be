/*
 * Wraps the server's list of areas that public accounts are grouped by. Each entry is a
 * serializable pair of an area id and a name.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The areas that public accounts belong to.
 */
public class PlatformTypeListEntity {

    private List<PlatformTypeEntity> list;

    public List<PlatformTypeEntity> getList() {
        return list;
    }

    public void setList(List<PlatformTypeEntity> list) {
        this.list = list;
    }

    /** One area: its id and name. */
    public static class PlatformTypeEntity implements Serializable {
        /**
         * A fixed serial version keeps stored or passed areas readable as long as their fields
         * stay compatible.
         */
        private static final long serialVersionUID = 1L;

        private String area_id;
        private String name;

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
