package com.drabetro.cloud.entities;

/**
 * A file picked for upload: its local path, and its URL once uploaded.
 */
public class FileEntity {
    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
