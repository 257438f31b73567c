/*
 * Keeps one splash ad and its view between pages. A later page's startZoomOut moves the view into
 * that page's decor view, inside a new container, and animates it down to a small window.
 * setSplashInfo must run first, or startZoomOut returns null. Because startZoomOut clears both
 * stored references, each setSplashInfo allows one zoom-out. The container it builds is kept in
 * zoomViewContainer and also handed to VSplashUtil.
 */
package com.jh.adapters;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jh.utils.VSplashUtil;
import com.qq.e.ads.splash.SplashAD;

/**
 * 广点通V开屏小窗管理类：保存开屏页的开屏对象和开屏view，在后面的页面把开屏view缩小成右下角的小窗
 */
public class GDTSplashZoomOutManager {
    private static final String TAG = "GDTSplashZoomOutManager ";
    private static final int ANIMATION_TIME = 300;
    private static final int ZOOM_SCALE = 3;
    private static GDTSplashZoomOutManager instance;
    private SplashAD splashAD;
    private View splashView;
    private int timeNumberClose;
    /**
     * Null until the first startZoomOut; after that it holds the most recent container built.
     */
    private ViewGroup zoomViewContainer;

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    public static GDTSplashZoomOutManager getInstance() {
        if (instance == null) {
            synchronized (GDTSplashZoomOutManager.class) {
                if (instance == null) {
                    instance = new GDTSplashZoomOutManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存开屏对象和开屏view，decorView是开屏所在页面的根view
     */
    public void setSplashInfo(SplashAD splashAD, View splashView, View decorView) {
        this.splashAD = splashAD;
        this.splashView = splashView;
    }

    public SplashAD getSplashAD() {
        return splashAD;
    }

    public void setTimeNumberClose(int timeNumberClose) {
        this.timeNumberClose = timeNumberClose;
    }

    public int getTimeNumberClose() {
        return timeNumberClose;
    }

    public ViewGroup getZoomViewContainer() {
        return zoomViewContainer;
    }

    /**
     * 把开屏view移到decorView里，从铺满内容区缩小到右下角三分之一大小的小窗；同一个开屏只缩小一次
     */
    public ViewGroup startZoomOut(ViewGroup decorView, ViewGroup contentView, final AnimationCallBack callBack) {
        if (splashAD == null || splashView == null) {
            return null;
        }
        Log.d(TAG, "startZoomOut");
        //移除上一个存在的小窗
        VSplashUtil.getInstance().showVSplashWindow(decorView.getContext());
        // A view can have only one parent, and addView throws if it already has one, so the splash
        // view is detached from the splash page first.
        if (splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        // A content view that has not been laid out yet reports 0, so the screen size is used
        // instead.
        int width = contentView.getWidth() > 0 ? contentView.getWidth() : decorView.getResources().getDisplayMetrics().widthPixels;
        int height = contentView.getHeight() > 0 ? contentView.getHeight() : decorView.getResources().getDisplayMetrics().heightPixels;
        FrameLayout container = new FrameLayout(decorView.getContext());
        container.addView(splashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / ZOOM_SCALE, height / ZOOM_SCALE, Gravity.BOTTOM | Gravity.END);
        decorView.addView(container, params);
        // The pivot is the container's own bottom-right corner, so scale 3 grows it up and to the
        // left over the content area. For 1080x1920 content, the window is 360x640 with pivot
        // (360, 640) and is drawn at 1080x1920 until the animation brings it back to 1.
        container.setPivotX(width / ZOOM_SCALE);
        container.setPivotY(height / ZOOM_SCALE);
        container.setScaleX(ZOOM_SCALE);
        container.setScaleY(ZOOM_SCALE);
        zoomViewContainer = container;
        VSplashUtil.getInstance().setVSpalshWindow(container);
        splashAD = null;
        splashView = null;
        // The caller is told the same 300 ms that the animation below runs for, before it starts.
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
