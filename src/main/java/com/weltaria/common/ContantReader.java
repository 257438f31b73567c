/*
 * Each getter looks the key up by reflection on every call, then converts the raw value, returning
 * the default when lookup or conversion fails.
 */
package com.weltaria.common;

import java.lang.reflect.Field;

/**
 * Reads the game's build constants: the static fields of com.valdarix.common.DBTConstant. A key
 * that the class doesn't declare gives the default.
 */
public class ContantReader {
    private static final String CONSTANT_CLASS = "com.valdarix.common.DBTConstant";

    static Object getContantValue(String key) {
        try {
            Field f = Class.forName(CONSTANT_CLASS).getField(key);
            // getField finds only public fields, and get(null) reads a static one. A missing
            // class, a missing field or an instance field throws here, and the result becomes
            // null.
            return f.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAdsContantValueInt(String key, int def) {
        Object v = getContantValue(key);
        // Any Number is truncated, so 2.9 gives 2. A String "5" is not a Number, so it yields the
        // default.
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public static boolean getAdsContantValueBool(String key, boolean def) {
        Object v = getContantValue(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public static String getAdsContantValueString(String key, Object def) {
        Object v = getContantValue(key);
        return v != null ? v.toString() : (def == null ? null : def.toString());
    }
}
