/*
 * URL-encodes the String form of any value as UTF-8 for a query string.
 */
package com.jh.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ClassUtil {
    /**
     * UTF-8 URL编码，null编码为空串
     */
    public static String toURLEncoded(Object value) {
        if (value == null) {
            return "";
        }
        try {
            // For example, "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
