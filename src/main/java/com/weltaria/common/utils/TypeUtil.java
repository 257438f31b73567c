/*
 * Turns loosely typed values into strings, numbers and booleans, with null and unparsable input
 * giving a default instead of an exception.
 */
package com.weltaria.common.utils;

/**
 * Lenient conversions of config and preference values: null or unparsable values give the
 * default.
 */
public class TypeUtil {

    public static String ObjectToString(Object o) {
        return o == null ? "" : o.toString();
    }

    public static String ObjectToStringDef(Object o, Object def) {
        // The default goes through ObjectToString too, so a null default gives "".
        return o == null ? ObjectToString(def) : o.toString();
    }

    public static int ObjectToIntDef(Object o, int def) {
        try {
            // Surrounding spaces are trimmed: " 42 " gives 42, while "4.2", "" or null give def.
            return Integer.parseInt(ObjectToString(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float ObjectToFloatDef(String o, float def) {
        try {
            return Float.parseFloat(ObjectToString(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean ObjectToBooleanDef(Object o, boolean def) {
        String s = ObjectToString(o).trim();
        // Only true/false (any case) and 1/0 are understood; "yes" or "2" give def.
        if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
            return false;
        }
        return def;
    }

    public static boolean ObjectToBoolean(Object o) {
        return ObjectToBooleanDef(o, false);
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static String getCurDateTimeStr() {
        // A new formatter on each call, so concurrent callers never share one.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).format(new java.util.Date());
    }
}
