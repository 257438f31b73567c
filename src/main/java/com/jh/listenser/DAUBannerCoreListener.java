/*
 * Banner load, failure, show, click and close events that an adapter reports upward, each naming
 * the adapter so the controller can tell sources apart.
 */
package com.jh.listenser;

import com.jh.adapters.DAUBannerAdapter;

/**
 * 适配器到controller的banner回调
 */
public interface DAUBannerCoreListener {
    void onReceiveAdSuccess(DAUBannerAdapter adapter);

    void onReceiveAdFailed(DAUBannerAdapter adapter, String error);

    void onShowAd(DAUBannerAdapter adapter);

    void onClickAd(DAUBannerAdapter adapter);

    void onCloseAd(DAUBannerAdapter adapter);
}
