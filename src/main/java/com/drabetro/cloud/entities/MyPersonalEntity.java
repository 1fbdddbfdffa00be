/*
 * Serializable model of a settings response: a version string and one SettingDTO that holds nine
 * entries. The email, phone, settle and report entries have alias, value and an int isEnable, and
 * the recharge, free password, my order, apple bean and AppWmsj entries add a url string. Every
 * class holds data only, with getters and setters, and is static and Serializable so the whole
 * tree can be written out together. Any object field may be null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class MyPersonalEntity implements Serializable {

    /**
     * Null until set; callers reaching through getSetting must check it first.
     */
    private SettingDTO setting;
    private String version;

    public SettingDTO getSetting() {
        return setting;
    }

    public void setSetting(SettingDTO setting) {
        this.setting = setting;
    }

    /**
     * version is a String kept as stored; nothing here parses or compares it.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Nine entry objects, one per field; each is its own class even where the shapes match, so an
     * EmailDTO cannot be passed where a PhoneDTO is wanted.
     */
    public static class SettingDTO implements Serializable {

        /**
         * Each entry field stays null when absent, independent of the others.
         */
        private EmailDTO email;
        private PhoneDTO phone;
        private SettleDTO settle;
        private ReportDTO report;
        private RechargeDTO recharge;
        private FreePasswordDTO freePassword;
        private MyOrderDTO myOrder;
        private AppleBeanDTO appleBean;
        private AppWmsj appWmsj;

        /**
         * Getters return the stored entry object itself, so changing that object changes this
         * setting.
         */
        public EmailDTO getEmail() {
            return email;
        }

        public void setEmail(EmailDTO email) {
            this.email = email;
        }

        public PhoneDTO getPhone() {
            return phone;
        }

        public void setPhone(PhoneDTO phone) {
            this.phone = phone;
        }

        public SettleDTO getSettle() {
            return settle;
        }

        public void setSettle(SettleDTO settle) {
            this.settle = settle;
        }

        public ReportDTO getReport() {
            return report;
        }

        public void setReport(ReportDTO report) {
            this.report = report;
        }

        public RechargeDTO getRecharge() {
            return recharge;
        }

        public void setRecharge(RechargeDTO recharge) {
            this.recharge = recharge;
        }

        public FreePasswordDTO getFreePassword() {
            return freePassword;
        }

        public void setFreePassword(FreePasswordDTO freePassword) {
            this.freePassword = freePassword;
        }

        public MyOrderDTO getMyOrder() {
            return myOrder;
        }

        public void setMyOrder(MyOrderDTO myOrder) {
            this.myOrder = myOrder;
        }

        public AppleBeanDTO getAppleBean() {
            return appleBean;
        }

        public void setAppleBean(AppleBeanDTO appleBean) {
            this.appleBean = appleBean;
        }

        /**
         * Returns null when no AppWmsj entry was set.
         */
        public AppWmsj getAppWmsj() {
            return appWmsj;
        }

        public void setAppWmsj(AppWmsj appWmsj) {
            this.appWmsj = appWmsj;
        }

        /**
         * Three fields: alias and value as Strings, and isEnable as a primitive int that reads 0
         * rather than null when never set.
         */
        public static class EmailDTO implements Serializable {

            private String alias;
            private String value;
            private int isEnable;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            /**
             * Returns a plain int, so an unset flag and an explicit 0 look the same.
             */
            public int getIsEnable() {
                return isEnable;
            }

            /**
             * Accepts any int; nothing limits it to 0 or 1.
             */
            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }
        }

        /**
         * Same three-field shape as EmailDTO, kept as its own type.
         */
        public static class PhoneDTO implements Serializable {

            private String alias;
            private String value;
            private int isEnable;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public int getIsEnable() {
                return isEnable;
            }

            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }
        }

        /**
         * Same three-field shape as EmailDTO.
         */
        public static class SettleDTO implements Serializable {

            private String alias;
            private String value;
            private int isEnable;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public int getIsEnable() {
                return isEnable;
            }

            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }
        }

        /**
         * Same three-field shape as EmailDTO; it is the last of the four entries without a url.
         */
        public static class ReportDTO implements Serializable {

            private String alias;
            private String value;
            private int isEnable;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public int getIsEnable() {
                return isEnable;
            }

            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }
        }

        /**
         * Four fields: the three of EmailDTO plus a url String that is null until set.
         */
        public static class RechargeDTO implements Serializable {

            private String alias;
            private String value;
            private int isEnable;
            private String url;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            /**
             * An int flag with the same 0 default as in the three-field entries.
             */
            public int getIsEnable() {
                return isEnable;
            }

            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }

            /**
             * url accessors exist only on the five four-field entries.
             */
            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Same four-field shape as RechargeDTO.
         */
        public static class FreePasswordDTO implements Serializable {

            private String alias;
            private String value;
            private int isEnable;
            private String url;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public int getIsEnable() {
                return isEnable;
            }

            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }

            /**
             * Returns null when no url was set.
             */
            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Same four-field shape as RechargeDTO.
         */
        public static class MyOrderDTO implements Serializable {

            private String alias;
            private String value;
            private int isEnable;
            private String url;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public int getIsEnable() {
                return isEnable;
            }

            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }

            /**
             * Returns null when no url was set, so check it before using it.
             */
            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Same four-field shape as RechargeDTO.
         */
        public static class AppleBeanDTO implements Serializable {

            private String alias;
            private String value;
            private int isEnable;
            private String url;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public int getIsEnable() {
                return isEnable;
            }

            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Same four-field shape as RechargeDTO; its name lacks the DTO suffix, but it is reached
         * the same way, through getAppWmsj and setAppWmsj.
         */
        public static class AppWmsj implements Serializable {

            private String alias;
            private String value;
            private int isEnable;
            private String url;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public int getIsEnable() {
                return isEnable;
            }

            public void setIsEnable(int isEnable) {
                this.isEnable = isEnable;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
