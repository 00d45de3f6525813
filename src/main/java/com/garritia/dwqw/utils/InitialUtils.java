/*
 * Maps a string to an index letter taken from its first character. ASCII letters come back
 * upper-cased. Null or empty input, digits and other characters take the fixed-string branches.
 */
package com.garritia.dwqw.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class InitialUtils {

    public static String getFirstLetter(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        String head = data.substring(0, 1);
        if (Pattern.compile("[a-zA-Z]").matcher(head).matches()) {
            return head.toUpperCase();
        } else if ("0".equals(head)) {
            return "";
        } else if ("1".equals(head)) {
            return "";
        } else {
            return "";
        }
    }
}
