/*
 * Holds an immutable width and height pair, plus two helpers that read the current display's pixel
 * size from a context's resources.
 */
package com.lorlatra.common.dbtprivacy.ui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size of a pop-up alert and the screen size it is computed from.
 */
public class BasePopUpAlert {

    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Display metrics follow the current orientation, so the width and height values swap when the
     * screen rotates.
     */
    public static int getScreenWidth_static(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight_static(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
