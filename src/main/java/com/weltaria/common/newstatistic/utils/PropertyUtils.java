package com.weltaria.common.newstatistic.utils;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PropertyUtils {
    private static final String TAG = "NDStatistic.PropertyUtils";
    private static final Pattern KEY_PATTERN = Pattern.compile("^[a-zA-Z_$][a-zA-Z\\d_$]{0,49}$");

    /**
     * A property set is valid when every key is a name of at most 50 letters, digits, '_' or '$'
     * (not starting with a digit) and every value is a string, number, boolean or JSON array.
     */
    public static boolean checkProperty(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!KEY_PATTERN.matcher(key).matches()) {
                NDLog.w(TAG, "Invalid property name: " + key);
                return false;
            }
            Object value = properties.opt(key);
            if (!(value instanceof String || value instanceof Number || value instanceof Boolean
                    || value instanceof JSONArray)) {
                NDLog.w(TAG, "Invalid value of property " + key + ": " + value);
                return false;
            }
        }
        return true;
    }
}
