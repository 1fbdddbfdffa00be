/*
 * True for a null or zero-length string; text made only of whitespace counts as not empty.
 */
package com.cmstopcloud.librarys.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
