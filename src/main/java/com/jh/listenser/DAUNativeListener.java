/*
 * The game receives only the loaded native ad list or a failure message.
 */
package com.jh.listenser;

import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

/**
 * 游戏层的原生广告回调
 */
public interface DAUNativeListener {
    void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> nativeAds);

    void onReceiveNativeAdFailed(String error);
}
