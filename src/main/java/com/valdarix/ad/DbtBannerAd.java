package com.valdarix.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.valdarix.ad.listener.DbtBannerListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

/**
 * Banner in the container the game gives; the banner state lives in the shared manager.
 */
public class DbtBannerAd {

    public DbtBannerAd(Context context, ViewGroup rl, DbtBannerListener dbtBannerListener) {
        DbtAdSdkManager.getInstance().setBannerListener(dbtBannerListener);
        DbtAdSdkManager.getInstance().initBanner(context, rl);
    }

    public void showBanner() {
        DbtAdSdkManager.getInstance().showBanner();
    }

    public void hideBanner() {
        DbtAdSdkManager.getInstance().hideBanner();
    }
}
