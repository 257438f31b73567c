package com.weltaria.ad;

/**
 * 原生广告内容的类型(DAUNativeAdsInfo content中的type)
 */
public enum FeedAdsType {
    DATA,//只有数据，由游戏渲染
    DATA_VIEW,//平台已渲染好的view
    DATA_VIEW_ADMOB
}
