/*
 * Thin wrappers over fastjson: one parses a JSON string into an instance of the given class, the
 * other serializes any object to a JSON string.
 */
package com.cmstopcloud.librarys.utils;

import com.alibaba.fastjson.JSON;

public class FastJsonTools {

    public static <T> T createJsonBean(String json, Class<T> clz) {
        return JSON.parseObject(json, clz);
    }

    public static String createJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
