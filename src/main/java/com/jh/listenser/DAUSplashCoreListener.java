/*
 * Splash load, failure, show, click and close events, each passing the adapter that raised it to
 * the controller.
 */
package com.jh.listenser;

import com.jh.adapters.DAUSplashAdapter;

/**
 * 适配器到controller的开屏回调
 */
public interface DAUSplashCoreListener {
    void onReceiveAdSuccess(DAUSplashAdapter adapter);

    void onReceiveAdFailed(DAUSplashAdapter adapter, String error);

    void onShowAd(DAUSplashAdapter adapter);

    void onClickAd(DAUSplashAdapter adapter);

    void onCloseAd(DAUSplashAdapter adapter);
}
