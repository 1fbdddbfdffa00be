package com.drabetro.cloud.entities;

import java.util.List;

/**
 * The start-up configuration the server hands the app (AppData keeps it): among it the keys of the outside apps.
 */
public class SplashStartEntity {

    private Config config;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public static class Config {
        /**
         * May be null or lack an app. Look a key up by name and handle the case where it is
         * absent.
         */
        private List<AppKey> appkeyList;

        public List<AppKey> getAppkeyList() {
            return appkeyList;
        }

        public void setAppkeyList(List<AppKey> appkeyList) {
            this.appkeyList = appkeyList;
        }
    }

    /** An outside app's id under its name ("weixin" for WeChat). */
    public static class AppKey {
        /**
         * Compared as text, so "weixin" must match exactly, case included.
         */
        private String name;
        private String appid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }
    }
}
