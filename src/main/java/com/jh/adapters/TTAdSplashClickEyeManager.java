/*
 * Follows the same flow as the GDT zoom-out manager, but for Pangle splash ads. setSplashInfo
 * stores the ad and its view; startSplashClickEyeAnimationInTwoActivity later moves the view into
 * another page's decor view as a bottom-right window and scales it down from full content size.
 * Both stored references are cleared once the window is built, so each setSplashInfo allows one
 * such call; without it the method returns null. The support flag is only stored and returned
 * here.
 */
package com.jh.adapters;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jh.utils.VSplashUtil;

/**
 * 穿山甲V开屏点睛管理类：保存开屏页的开屏对象和开屏view，在后面的页面把开屏view缩小成右下角的小窗
 */
public class TTAdSplashClickEyeManager {
    private static final String TAG = "TTAdSplashClickEyeManager ";
    private static final int ANIMATION_TIME = 300;
    private static final int ZOOM_SCALE = 3;
    private static TTAdSplashClickEyeManager instance;
    private TTSplashAd splashAd;
    private View splashView;
    /**
     * Stays false until a caller sets it.
     */
    private boolean supportSplashClickEye = false;

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    public static TTAdSplashClickEyeManager getInstance() {
        if (instance == null) {
            synchronized (TTAdSplashClickEyeManager.class) {
                if (instance == null) {
                    instance = new TTAdSplashClickEyeManager();
                }
            }
        }
        return instance;
    }

    public void setSupportSplashClickEye(boolean supportSplashClickEye) {
        this.supportSplashClickEye = supportSplashClickEye;
    }

    public boolean isSupportSplashClickEye() {
        return supportSplashClickEye;
    }

    /**
     * 保存开屏对象和开屏view，decorView是开屏所在页面的根view
     */
    public void setSplashInfo(TTSplashAd splashAd, View splashView, View decorView) {
        this.splashAd = splashAd;
        this.splashView = splashView;
    }

    public TTSplashAd getSplashAd() {
        return splashAd;
    }

    /**
     * 把开屏view移到decorView里，从铺满内容区缩小到右下角三分之一大小的小窗，返回小窗
     */
    public View startSplashClickEyeAnimationInTwoActivity(ViewGroup decorView, ViewGroup contentView, final AnimationCallBack callBack) {
        if (splashAd == null || splashView == null) {
            return null;
        }
        Log.d(TAG, "startSplashClickEyeAnimation");
        //移除上一个存在的小窗
        VSplashUtil.getInstance().showVSplashWindow(decorView.getContext());
        // A view may have only one parent, so it is detached before it goes into the new
        // container.
        if (splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        // An unmeasured content view reports 0 for width and height; the screen's pixel size
        // replaces that.
        int width = contentView.getWidth() > 0 ? contentView.getWidth() : decorView.getResources().getDisplayMetrics().widthPixels;
        int height = contentView.getHeight() > 0 ? contentView.getHeight() : decorView.getResources().getDisplayMetrics().heightPixels;
        FrameLayout container = new FrameLayout(decorView.getContext());
        container.addView(splashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / ZOOM_SCALE, height / ZOOM_SCALE, Gravity.BOTTOM | Gravity.END);
        decorView.addView(container, params);
        // The pivot sits at the container's bottom-right corner. With 720x1280 content, the window
        // is 240x426 (1280/3 rounds down), and scale 3 draws it at 720x1278, grown up and to the
        // left, before the animation shrinks it to 1.
        container.setPivotX(width / ZOOM_SCALE);
        container.setPivotY(height / ZOOM_SCALE);
        container.setScaleX(ZOOM_SCALE);
        container.setScaleY(ZOOM_SCALE);
        // Unlike the GDT manager, this class does not keep the container; only VSplashUtil and the
        // return value hold it.
        VSplashUtil.getInstance().setVSpalshWindow(container);
        splashAd = null;
        splashView = null;
        callBack.animationStart(ANIMATION_TIME);
        container.animate().scaleX(1).scaleY(1).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
            @Override
            public void run() {
                callBack.animationEnd();
            }
        });
        return container;
    }
}
