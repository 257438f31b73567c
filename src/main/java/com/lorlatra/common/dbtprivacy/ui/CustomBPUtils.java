/*
 * Screen measurement and button-press helpers for the popup windows. Size queries read the default
 * display from the activity's window manager. The navigation-bar test compares the usable height
 * plus the system navigation_bar_height dimension with the real height. Real-size queries need API
 * 17. addPressedAnimator attaches a pressed-state animator only from API 21, the same test that
 * getSupportStateListAnimator exposes.
 */
package com.lorlatra.common.dbtprivacy.ui;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;

import com.weltaria.common.R;

public class CustomBPUtils {

    /**
     * 获得屏幕的可用尺寸
     * @return Point 屏幕的宽度、高度
     */
    public static Point getDeviceScreenSize(Activity ctx){
        Point outSize = new Point();
        Display display = ctx.getWindowManager().getDefaultDisplay();

        display.getSize(outSize);

        return outSize;
    }

    /**
     * 判断虚拟按键区域是否存在
     * @return true 存在，false 不存在
     */
    public static boolean isNaviBarShow(Activity ctx){
        Point outSize = new Point();
        Display display = ctx.getWindowManager().getDefaultDisplay();

        // getSize reports the area apps may use, which leaves out system decorations such as a
        // visible navigation bar.
        display.getSize(outSize);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            Point point = new Point();
            display.getRealSize(point);

            int naviBarHeight = getNavigationBarHeight(ctx);
            // Example: a usable height of 2200 plus a bar height of 144 equals a real height of
            // 2344, so the bar counts as shown; any other sum gives false.
            boolean hasNaviBar = ((outSize.y + naviBarHeight) == point.y);
            return hasNaviBar;
        }
        return false;
    }

    /**
     * 获得屏幕的实际尺寸
     * @return Point 屏幕的宽度、高度
     */
    public static Point getDeviceScreenRealSize(Activity ctx){
        Point point = new Point();

        // Below API 17 the point stays at 0,0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            Display display = ctx.getWindowManager().getDefaultDisplay();
            display.getRealSize(point);
        }
        return point;
    }

    public static int getNavigationBarHeight(Activity ctx){
        Resources resources = ctx.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    public static void addPressedAnimator(Context ctx, View... views){
        if (getSupportStateListAnimator()){
            for (View view : views) {
                // A separate animator is inflated for each view rather than one shared across
                // them.
                StateListAnimator animator = AnimatorInflater.loadStateListAnimator(ctx, R.animator.dbt_btn_pressed_animator);
                view.setStateListAnimator(animator);
            }
        }
    }

    public static boolean getSupportStateListAnimator(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return true;
        }
        return false;
    }
}
