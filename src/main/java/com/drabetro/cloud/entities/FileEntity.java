package com.drabetro.cloud.entities;

/**
 * A file picked for upload: its local path, and once uploaded its id and URL at the server (a media file also its
 * vid), and its kind ("image", "audio", "video").
 */
public class FileEntity {
    private String path;
    /**
     * url and id stay null until the upload has answered.
     */
    private String url;
    private String id;
    /**
     * Stays null for files that are not media files.
     */
    private String vid;
    private String file_identifier;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getFile_identifier() {
        return file_identifier;
    }

    public void setFile_identifier(String file_identifier) {
        this.file_identifier = file_identifier;
    }
}
