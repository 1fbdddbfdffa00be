package com.drabetro.cloud.entities;

/**
 * A file queued for upload: its path, its kind ("image", "audio", "video") and its place among the files of that
 * kind. An image shrunk before the upload keeps its path and gets the shrunk copy as its upload path.
 */
public class UploadFileEntity {
    private final String path;
    private final String type;
    private final int index;
    /**
     * Null until the image is shrunk; getUploadPath then falls back to path, so the original file
     * is sent.
     */
    private String uploadPath;

    public UploadFileEntity(String path, String type, int index) {
        this.path = path;
        this.type = type;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    /** The file to send: the shrunk copy when there is one, else the file itself. */
    public String getUploadPath() {
        return uploadPath != null ? uploadPath : path;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }
}
