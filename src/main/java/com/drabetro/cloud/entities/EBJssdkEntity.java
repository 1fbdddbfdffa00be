package com.drabetro.cloud.entities;

/**
 * EventBus event: a picker or recorder that the web page's bridge opened hands its result to JsSdk (what 202: the
 * picked photos' paths; 203: a recorded clip's path, its length in seconds as arg; 204: a picked VideoEntity).
 */
public class EBJssdkEntity {
    public int what;
    /**
     * Its type depends on what. Check what before casting, e.g. to VideoEntity only for 204.
     */
    public Object result;
    public int arg;

    public EBJssdkEntity(int what, Object result, int arg) {
        this.what = what;
        this.result = result;
        this.arg = arg;
    }
}
