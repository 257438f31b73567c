package com.weltaria.ad;

/**
 * What a native ad's content holds (the "type" of DAUNativeAdsInfo's content).
 */
public enum FeedAdsType {
    DATA,// data only, the game lays it out
    DATA_VIEW,// a view the network has laid out
    DATA_VIEW_ADMOB
}
