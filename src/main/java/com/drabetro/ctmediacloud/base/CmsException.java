package com.drabetro.ctmediacloud.base;

/**
 * An error the server reports: its message and the answer's data (JSON), such as the sensitive words found.
 */
public class CmsException extends Exception {

    private final String info;

    public CmsException(String error, String info) {
        // The server's error becomes the message, which getError returns.
        super(error);
        // info is the answer's data as a string. It is null when the answer has no data.
        this.info = info;
    }

    public String getError() {
        return getMessage();
    }

    public String getInfo() {
        return info;
    }

    public Throwable getThrowable() {
        // Returns this same exception.
        return this;
    }
}
