/*
 * Every accessor opens the private preference file DBT_SDK_SP from the Context it is given, so all
 * callers share one store. Writes use apply(): the new value is visible at once in memory and
 * written to disk later.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store: one shared-preference file.
 */
public class SharedPreferencesUtil {
    private static final String SP_NAME = "DBT_SDK_SP";
    private static SharedPreferencesUtil instance;

    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtil();
        }
        return instance;
    }

    private SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context ctx, String key, Object def) {
        // The default is turned into text; a null default gives null for an absent key.
        return sp(ctx).getString(key, def == null ? null : def.toString());
    }

    public void setString(Context ctx, String key, CharSequence value) {
        // A null value removes the key, as putString(null) does.
        sp(ctx).edit().putString(key, value == null ? null : value.toString()).apply();
    }

    public int getInt(Context ctx, String key, int def) {
        return sp(ctx).getInt(key, def);
    }

    public void setInt(Context ctx, String key, Integer value) {
        // The value is unboxed, so it must not be null.
        sp(ctx).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(Context ctx, String key, boolean def) {
        return sp(ctx).getBoolean(key, def);
    }

    public void setBoolean(Context ctx, String key, boolean value) {
        sp(ctx).edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key stored with another type throws ClassCastException, as with every getter here.
     */
    public Long getLong(Context ctx, String key, long def) {
        return sp(ctx).getLong(key, def);
    }

    public void setLong(Context ctx, String key, long value) {
        sp(ctx).edit().putLong(key, value).apply();
    }
}
