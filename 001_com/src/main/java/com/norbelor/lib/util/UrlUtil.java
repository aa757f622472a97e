/*
 * String helpers that tolerate null: UTF-8 form encoding, an emptiness check and lenient number
 * parsing.
 */
package com.norbelor.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding: "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * 0 for null or text that is not a number.
     */
    public static long parseLong(String text) {
        // Null makes trim throw, which also gives 0; " 42 " gives 42 and "4.2" gives 0.
        try {
            return Long.parseLong(text.trim());
        } catch (Throwable e) {
            return 0;
        }
    }
}
