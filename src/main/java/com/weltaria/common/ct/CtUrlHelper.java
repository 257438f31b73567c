package com.weltaria.common.ct;

import android.content.Context;

import com.weltaria.common.UserApp;

/**
 * 按名字查找应用的资源ID
 */
public class CtUrlHelper {

    /**
     * 找不到时返回0
     */
    public static int getIdByName(String type, String name) {
        Context ctx = UserApp.curApp();
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    /**
     * url形如 res://drawable//ic_ad_close，找不到时返回-1
     */
    public static int getAndroidResourceIdOfURL(String url) {
        if (url == null || !url.startsWith("res://")) {
            return -1;
        }
        String[] parts = url.substring("res://".length()).split("/+");
        if (parts.length < 2) {
            return -1;
        }
        int id = getIdByName(parts[0], parts[1]);
        return id == 0 ? -1 : id;
    }
}
