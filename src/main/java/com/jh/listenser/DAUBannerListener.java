/*
 * The same five banner events for the game, without the adapter.
 */
package com.jh.listenser;

/**
 * 游戏层的banner回调
 */
public interface DAUBannerListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
