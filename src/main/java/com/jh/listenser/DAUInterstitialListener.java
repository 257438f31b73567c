/*
 * The five interstitial events as the game sees them, with no adapter.
 */
package com.jh.listenser;

/**
 * 游戏层的插屏回调
 */
public interface DAUInterstitialListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
