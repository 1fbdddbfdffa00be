/*
 * Holds the parsed answer to an app key request as plain fields with getters and setters. The key
 * data sits two levels down, under data and then common, so a reader must check both data and
 * common for null before reading wrapped_dek, kid or expire_time.
 */
package com.drabetro.cloud.entities;

/**
 * The server's answer to an app key request: {state, error, data: {common: {wrapped_dek, kid, expire_time}}}.
 */
public class AppKeyEntity {

    /**
     * The server's success flag. Because it is a primitive, it reads false until something sets
     * it.
     */
    private boolean state;
    private String error;
    private Data data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private Common common;

        public Common getCommon() {
            return common;
        }

        public void setCommon(Common common) {
            this.common = common;
        }
    }

    public static class Common {
        private String wrapped_dek;
        private String kid;
        /**
         * A primitive long, so a parser that skips a missing key leaves it at 0.
         */
        private long expire_time;

        public String getWrapped_dek() {
            return wrapped_dek;
        }

        public void setWrapped_dek(String wrapped_dek) {
            this.wrapped_dek = wrapped_dek;
        }

        public String getKid() {
            return kid;
        }

        public void setKid(String kid) {
            this.kid = kid;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }
    }
}
