package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Notch check: hasNotchInScreen is true when the page's window has a display cutout.
 */
public class NotchInScreen {
    private static NotchInScreen instance;
    public boolean hasNotchInScreen = false;

    public static NotchInScreen getInstance(Context ctx) {
        if (instance == null) {
            instance = new NotchInScreen();
        }
        // Insets exist once the window is attached, so each call checks the page it is given.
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
