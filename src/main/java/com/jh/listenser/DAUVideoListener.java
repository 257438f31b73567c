/*
 * The seven video events for the game without the adapter; the click event is named onVideoAdClick
 * here.
 */
package com.jh.listenser;

/**
 * 游戏层的视频回调
 */
public interface DAUVideoListener {
    void onVideoStarted();

    void onVideoRewarded(String rewardName);

    void onVideoCompleted();

    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoAdClosed();

    void onVideoAdClick();
}
