package com.drabetro.cloud.entities;

/**
 * An answer to the web page's bridge: the command's name and its data, as the page's mediaCloudCallback gets it.
 */
public class JsSdkEntity {

    private String method;
    /**
     * An Object, so any command's data fits. The page receives whatever form this object is
     * serialized to.
     */
    private Object data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
