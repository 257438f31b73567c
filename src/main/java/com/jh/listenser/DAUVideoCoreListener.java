/*
 * Video events an adapter reports: load, load failure, start, completion, close, reward with its
 * name, and click, each with that adapter.
 */
package com.jh.listenser;

import com.jh.adapters.DAUVideoAdapter;

/**
 * 适配器到controller的视频回调
 */
public interface DAUVideoCoreListener {
    void onVideoAdLoaded(DAUVideoAdapter adapter);

    void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String error);

    void onVideoStarted(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoAdClosed(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String rewardName);

    void onVideoAdClicked(DAUVideoAdapter adapter);
}
