/*
 * Holds the splash view given at construction and, when the SDK reports that the click-eye
 * animation has finished, detaches that view from whatever parent holds it. The ad object is used
 * only in the log line.
 */
package com.jh.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 穿山甲V开屏点睛小窗播放结束时移除小窗
 */
public class TTAdSplashClickEyeListener implements ISplashClickEyeListener {
    private final View splashView;
    private final TTSplashAd splashAd;

    public TTAdSplashClickEyeListener(View splashView, TTSplashAd splashAd) {
        this.splashView = splashView;
        this.splashAd = splashAd;
    }

    @Override
    public void onSplashClickEyeAnimationFinish() {
        Log.d("TTAdSplashClickEyeListener", "onSplashClickEyeAnimationFinish : " + splashAd);
        // A view that is already detached, or was never attached, is left as it is.
        if (splashView != null && splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
    }
}
