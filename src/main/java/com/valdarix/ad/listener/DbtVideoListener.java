/*
 * Empty implementation of every rewarded-video callback, covering loading, playback, reward, click
 * and close. A subclass can override only the events it needs, and the rest are ignored.
 */
package com.valdarix.ad.listener;

import com.jh.listenser.DAUVideoListener;

public class DbtVideoListener implements DAUVideoListener {

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoRewarded(String rewardName) {

    }

    @Override
    public void onVideoCompleted() {

    }

    @Override
    public void onVideoAdLoaded() {

    }

    @Override
    public void onVideoAdFailedToLoad(String errorMsg) {

    }

    @Override
    public void onVideoAdClosed() {

    }

    @Override
    public void onVideoAdClick() {

    }
}
