/*
 * Wraps interstitial ads around the DbtAdSdkManager singleton, and every method delegates to it.
 * All instances share that singleton, so constructing a second one replaces the listener of the
 * first. Creating an instance sets the listener before initialization starts. destroy only clears
 * the listener.
 */
package com.valdarix.ad;

import android.content.Context;

import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

public class DbtInterstitialAd {
    /**
     * Registers no listener and starts no initialization; the other methods still act on the
     * shared manager.
     */
    public DbtInterstitialAd() {
        super();
    }

    public DbtInterstitialAd(Context context, DbtIntersListener dbtIntersListener) {
        DbtAdSdkManager.getInstance().setIntersListener(dbtIntersListener);
        DbtAdSdkManager.getInstance().initInterstital(context);
    }

    public void loadInterstital(){
        DbtAdSdkManager.getInstance().loadInterstital();
    }

    public boolean isInterstitialReady(){
        return DbtAdSdkManager.getInstance().isInterstitialReady();
    }

    public void showInterstitalView(){
        DbtAdSdkManager.getInstance().showInterstitalView();
    }

    public void showInterstitalView(String placeId){
        DbtAdSdkManager.getInstance().showInterstitalView(placeId);
    }

    /**
     * Clears the listener shared by all instances, not just this one.
     */
    public void destroy(){
        DbtAdSdkManager.getInstance().setIntersListener(null);
    }
}
