/*
 * Wraps rewarded video around the DbtAdSdkManager singleton. The constructor sets the listener
 * before starting video initialization. All instances share one listener. destroy only clears that
 * listener. onActivityResult must be called from the host activity so the manager receives
 * activity results.
 */
package com.valdarix.ad;

import android.content.Context;
import android.content.Intent;

import com.valdarix.ad.listener.DbtVideoListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

public class DbtVideoAd {
    public DbtVideoAd() {
        super();
    }

    public DbtVideoAd(Context context, DbtVideoListener dbtVideoListener) {
        DbtAdSdkManager.getInstance().setVideoListener(dbtVideoListener);
        DbtAdSdkManager.getInstance().initVideo(context);
    }

    public void loadVideo() {
        DbtAdSdkManager.getInstance().loadVideo();
    }

    public boolean isVideoReady() {
        return DbtAdSdkManager.getInstance().isVideoReady();
    }

    public void showVideo() {
        DbtAdSdkManager.getInstance().showVideo();
    }

    /**
     * Clears the shared video listener, so later video callbacks reach no listener.
     */
    public void destroy() {
        DbtAdSdkManager.getInstance().setVideoListener(null);
    }

    /**
     * Passes the arguments through unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DbtAdSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
