package com.drabetro.ctmediacloud.util;

import com.alibaba.fastjson.JSON;

/**
 * Reads JSON text into the caller's class; a String class gets the text itself.
 */
public class FastJsonTools {

    public static <T> T createJsonBean(String text, Class<T> clz) {
        // A String target skips parsing, so its text is never read as JSON.
        return clz == String.class ? clz.cast(text) : JSON.parseObject(text, clz);
    }
}
