/*
 * Carries the bridge's account answer: state says whether an account is present and data holds it.
 * The nested JSAccount is a plain bean that is filled either with profile fields (avatar, id,
 * nickname, token) or with identity and signing fields (userid, timestamp, nonce, signature),
 * depending on which call built it.
 */
package com.drabetro.cloud.entities;

/**
 * The bridge's answer about the account: whether one is logged in, and its data.
 */
public class JsSdkAccountEntity {

    /**
     * Whether an account is logged in; read data only when this is true.
     */
    private boolean state;
    private JSAccount data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public JSAccount getData() {
        return data;
    }

    public void setData(JSAccount data) {
        this.data = data;
    }

    /** The account as the page sees it (userGetInfo), or its signed identity (userGetEncryptInfo). */
    public static class JSAccount {
        private String avatar;
        private String id;
        private String nickname;
        private String xjzww_token;
        private String userid;
        /**
         * timestamp, nonce and signature travel together as the signed identity. They are kept as
         * strings, so the page gets each value exactly as it was set, with no number conversion.
         */
        private String timestamp;
        private String nonce;
        private String signature;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getXjzww_token() {
            return xjzww_token;
        }

        public void setXjzww_token(String xjzww_token) {
            this.xjzww_token = xjzww_token;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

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

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
