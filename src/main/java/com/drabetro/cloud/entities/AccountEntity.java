/*
 * A plain account record with getters and setters for the member's id, token, profile, real-name
 * status and portal token. The nested EncodeInfo groups the timestamp, nonce and signature making
 * up the signed identity. No value is checked or derived here.
 */
package com.drabetro.cloud.entities;

/**
 * The logged-in account, as the server returns it at login and AccountUtils keeps it.
 */
public class AccountEntity {

    /**
     * The member's id, kept as a string.
     */
    private String memberid;
    /**
     * The session token issued at login.
     */
    private String token;
    private String nickname;
    /**
     * The avatar picture of the account.
     */
    private String thumb;
    private String mobile;
    private String truename;
    private int cert_state;
    private EncodeInfo encodeInfo;
    private String xjzww_token;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** The real name, encrypted (AESEncrypt.desEncrypt reads it). */
    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    /** 1 when the real name is certified. */
    public int getCert_state() {
        return cert_state;
    }

    public void setCert_state(int cert_state) {
        this.cert_state = cert_state;
    }

    /** The signed identity handed to web pages. */
    public EncodeInfo getEncodeInfo() {
        return encodeInfo;
    }

    public void setEncodeInfo(EncodeInfo encodeInfo) {
        this.encodeInfo = encodeInfo;
    }

    /** The member's token at the government portal (xjzww). */
    public String getXjzww_token() {
        return xjzww_token;
    }

    public void setXjzww_token(String xjzww_token) {
        this.xjzww_token = xjzww_token;
    }

    /**
     * All three values are stored as strings exactly as received; nothing here builds or checks
     * the signature.
     */
    public static class EncodeInfo {
        private String timestamp;
        private String nonce;
        private String sign;

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getNonce() {
            return nonce;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
