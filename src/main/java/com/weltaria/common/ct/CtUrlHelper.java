package com.weltaria.common.ct;

import android.content.Context;

import com.weltaria.common.UserApp;

/**
 * Looks up the app's resource ids by name.
 */
public class CtUrlHelper {

    /**
     * -1 when there is none.
     */
    public static int getIdByName(String type, String name) {
        Context ctx = UserApp.curApp();
        int id = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
        return id == 0 ? -1 : id;
    }

    /**
     * A url such as res://drawable//ic_ad_close; -1 when there is none.
     */
    public static int getAndroidResourceIdOfURL(String url) {
        if (url == null || !url.startsWith("res://")) {
            return -1;
        }
        String[] parts = url.substring("res://".length()).split("/+");
        if (parts.length < 2) {
            return -1;
        }
        return getIdByName(parts[0], parts[1]);
    }
}
