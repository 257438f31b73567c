/*
 * Reads one vendor system property by reflection to tell EMUI devices from all others.
 */
package com.weltaria.common.utils;

import android.annotation.SuppressLint;

/**
 * Which vendor system the device runs, from the vendor's own system property.
 */
public class OSUtils {

    public enum ROM {
        EMUI,
        OTHER
    }

    @SuppressLint("PrivateApi")
    public static ROM getRomType() {
        try {
            // SystemProperties is a hidden platform class, so it is reached by name and
            // reflection.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            String emui = (String) systemProperties.getMethod("get", String.class).invoke(null, "ro.build.version.emui");
            // Any non-empty value counts as EMUI; an empty or absent one falls through to OTHER.
            if (emui != null && emui.length() > 0) {
                return ROM.EMUI;
            }
        } catch (Exception e) {
        }
        return ROM.OTHER;
    }
}
