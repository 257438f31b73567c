/*
 * Empty implementation of every interstitial callback. A subclass can override only the events it
 * needs, and the rest are ignored.
 */
package com.valdarix.ad.listener;

import com.jh.listenser.DAUInterstitialListener;

public class DbtIntersListener implements DAUInterstitialListener {
    @Override
    public void onReceiveAdSuccess() {

    }

    @Override
    public void onReceiveAdFailed(String errorMsg) {

    }

    @Override
    public void onShowAd() {

    }

    @Override
    public void onClickAd() {

    }

    @Override
    public void onCloseAd() {

    }

}
