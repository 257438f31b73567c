/*
 * Wraps splash ads around the DbtAdSdkManager singleton. The constructor sets the listener and
 * then starts the splash in the given container. The other methods forward activity pause, resume
 * and destroy to the manager.
 */
package com.valdarix.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.valdarix.ad.listener.DbtSplashListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

public class DbtSplashAd {
    public DbtSplashAd() {
        super();
    }

    public DbtSplashAd(Context context, ViewGroup rl, DbtSplashListener dbtSplashListener) {
        DbtAdSdkManager.getInstance().setSplashListener(dbtSplashListener);
        DbtAdSdkManager.getInstance().initSplash(context, rl);
    }

    public void destroy(Activity activity) {
        DbtAdSdkManager.getInstance().onDestroySplash(activity);
    }

    /**
     * Forwards the host activity's resume and pause so the shared manager can follow the splash
     * lifecycle.
     */
    public void StarActResume() {
        DbtAdSdkManager.getInstance().StarActResume();
    }

    public void StarActPause() {
        DbtAdSdkManager.getInstance().StarActPause();
    }
}
