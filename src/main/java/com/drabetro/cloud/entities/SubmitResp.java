/*
 * Adds a single public long id to the fields inherited from CyanBaseResp.
 */
package com.drabetro.cloud.entities;

/********************************
 * 功能说明:发表评论后，服务器返回的json
 *
 ********************************/
public class SubmitResp extends CyanBaseResp {

    public long id;
}
