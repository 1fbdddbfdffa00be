/*
 * Describes a POST body as a content type plus body text. create wraps a fixed string in an
 * anonymous subclass. FormBuilder collects URL-encoded names and values in two parallel lists,
 * keeping the order of add calls and keeping repeated names as separate entries. build hands those
 * lists to FormData.
 */
package com.calbedor.ta.proguard.network;

import android.text.TextUtils;

import com.calbedor.ta.proguard.util.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 定义 HTTP POST 请求数据。
 */
public abstract class RequestBody {

    private String contentType;
    public RequestBody(String contentType) {
        this.contentType = contentType;
    }

    /**
     * 获取内容类型。
     *
     * @return 内容类型。
     */
    public String getContentType() {
        return contentType;
    }


    /**
     * 获取请求数据。
     *
     * @return 请求数据。
     */
    public abstract String getBody();





    /**
     * 创建请求数据
     *
     * @param contentType 内容类型
     * @param body text请求数据
     * @return 包含该文本的请求数据 {@link RequestBody}
     */
    public static RequestBody create(String contentType, final String body) {
        return new RequestBody(contentType) {
            @Override
            public String getBody() {
                return body;
            }
        };
    }

    public static final class FormBuilder {

        private List<String> names = new ArrayList<>();
        private List<String> values = new ArrayList<>();


        public FormBuilder() {
        }

        /**
         * 添加一个表单字段。请求时键和值会自动进行URL编码。
         *
         * @param name 名称
         * @param value 值
         * @return {@link FormBuilder} 对象本身。
         */
        public FormBuilder add(String name, String value) {
            // A null or empty name is skipped without logging, and the builder is still returned
            // so a call chain carries on.
            if (TextUtils.isEmpty(name)) return this;
            try {
                names.add(URLEncoder.encode(name, "UTF-8"));
                // A null value is encoded as the empty string. With URLEncoder, "a b" becomes
                // "a+b" and "x=1" becomes "x%3D1".
                values.add(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            } catch (Exception ex) {
                Logger.logWarn("http","add form field failed", ex);
            }
            return this;
        }



        /**
         * build can be called more than once. Each call makes a new FormData from the same name
         * and value lists.
         */
        public RequestBody build() {
            FormData formData = new FormData();
            formData.setNames(names);
            formData.setValues(values);
            return formData;
        }
    }


}
