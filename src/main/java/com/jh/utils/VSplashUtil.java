/*
 * Keeps one window view registered by setVSpalshWindow; showVSplashWindow removes it from its
 * parent and forgets it, leaving ctx unused. If the view has no parent, the reference stays, and a
 * later setVSpalshWindow call replaces it.
 */
package com.jh.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * 竖屏开屏小窗管理类
 */
public class VSplashUtil {
    private final static String TAG = "VSplashUtil  ";
    private static VSplashUtil instance;
    private View windowView;

    public static VSplashUtil getInstance() {
        if(instance == null) {
            synchronized(VSplashUtil.class) {
                if(instance == null) {
                    instance = new VSplashUtil();
                }
            }
        }
        return instance;
    }

    private VSplashUtil(){

    }
    /**
     * 移除已存在的小窗
     */
    public void showVSplashWindow(Context ctx) {
        if (windowView == null) {
            return;
        }
        ViewGroup vp = (ViewGroup) windowView.getParent();
        if (vp != null) {
            vp.removeView(windowView);
            Log.d(TAG, "zoomOut 移除上一个存在的小窗");
            windowView = null;
        }
    }

    public void setVSpalshWindow(View view) {
        windowView=view;
    }
}
