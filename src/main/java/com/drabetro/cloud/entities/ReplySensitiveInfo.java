package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The sensitive words the server reports with a refused post: {"info": [words]}.
 */
public class ReplySensitiveInfo {
    /**
     * Null when the answer has no info key; check before listing the words.
     */
    private List<String> info;

    public List<String> getInfo() {
        return info;
    }

    public void setInfo(List<String> info) {
        this.info = info;
    }
}
