/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.comm.managers.GDTADManager, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. Initialising it lets the stand-in's ads load.
 */
package com.qq.e.comm.managers;

import android.content.Context;

import adstandin.Placeholder;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        Placeholder.init("GDT", appId);
    }
}
