/*
 * The five splash events for the game, without the adapter.
 */
package com.jh.listenser;

/**
 * 游戏层的开屏回调
 */
public interface DAUSplashListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
