package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏检测：页面窗口带有DisplayCutout时hasNotchInScreen为true
 */
public class NotchInScreen {
    private static NotchInScreen instance;
    public boolean hasNotchInScreen = false;

    public static NotchInScreen getInstance(Context ctx) {
        if (instance == null) {
            instance = new NotchInScreen();
        }
        // 窗口贴上后才有insets，每次取时按当前页面检查
        if (Build.VERSION.SDK_INT >= 28 && ctx instanceof Activity) {
            WindowInsets insets = ((Activity) ctx).getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (insets != null) {
                instance.hasNotchInScreen = cutout != null && !cutout.getBoundingRects().isEmpty();
            }
        }
        return instance;
    }
}
