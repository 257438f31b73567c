package com.valdarix.ad.manager;

import com.jh.adapters.DBTApiApp;
import com.jh.adapters.DBTApiBannerAdapter;
import com.jh.adapters.DBTApiInterstitialAdapter;
import com.jh.adapters.DBTApiSplashAdapter;
import com.jh.adapters.DBTApiVideoAdapter;
import com.jh.adapters.BaiduBannerAdapter;
import com.jh.adapters.BaiduExpressBannerAdapter;
import com.jh.adapters.BaiduExpressInterstitialAdapter;
import com.jh.adapters.BaiduInterstitialAdapter;
import com.jh.adapters.BaiduNativeAdapter;
import com.jh.adapters.BaiduNativeBannerAdapter;
import com.jh.adapters.BaiduNativeInterstitialAdapter;
import com.jh.adapters.BaiduSdkApp;
import com.jh.adapters.JDTAdApp;
import com.jh.adapters.JDTBannerAdapter;
import com.jh.adapters.JDTExpressInterstitialAdapter;
import com.jh.adapters.JDTExpressNativeAdapter;
import com.jh.adapters.JDTExpressSplashAdapter;
import com.jh.adapters.JDTFeedBannerAdapter;
import com.jh.adapters.JDTFeedInterstitialAdapter;
import com.jh.adapters.JDTFeedNativeAdapter;
import com.jh.adapters.JDTFeedSplashAdapter;
import com.jh.adapters.JDTInterstitialAdapter;
import com.jh.adapters.JDTSplashAdapter;
import com.jh.adapters.KSAdApp;
import com.jh.adapters.KSInterFullVideoAdapter;
import com.jh.adapters.KSInterstitialAdapter;
import com.jh.adapters.KSNativeAdapter;
import com.jh.adapters.KSNativeBannerAdapter;
import com.jh.adapters.KSNativeIntersNew1Adapter;
import com.jh.adapters.KSNativeIntersNew2Adapter;
import com.jh.adapters.KSNativeIntersNew3Adapter;
import com.jh.adapters.KSSplashAdapter;
import com.jh.adapters.KSSplashVAdapter;
import com.jh.adapters.KSTemplateNativeAdapter;
import com.jh.adapters.KSTemplateNativeInterstitialAdapter;
import com.jh.adapters.MintegralSplashAdapter;
import com.jh.adapters.MintegralVideoAdapter;
import com.jh.adapters.MintegralVideoInterstitialAdapter;
import com.jh.adapters.SigmobAdApp;
import com.jh.adapters.SigmobVideoAdapter;
import com.jh.adapters.SigmobVideoInterstitialAdapter;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.manager.DAUAdsManagerDBT;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The loader the program starts with: the DBT manager and every ad network's adapter and app
 * classes in the build. A network added to the build adds its classes to these lists.
 */
public class AdsClassLoaderManagerImp implements AdsClassLoaderManager {
    @Override
    public HashMap<String, DAUAdsManagerBase> getManagerClass() {
        HashMap<String, DAUAdsManagerBase> mManagerMap = new HashMap<String, DAUAdsManagerBase>();
        mManagerMap.put("DAUAdsManagerDBT", DAUAdsManagerDBT.getInstance());
        DAULogger.LogDByDebug("AdsClassLoaderManagerImp  mManagerMap : " + mManagerMap);
        return mManagerMap;
    }

    @Override
    public HashMap<String, List<Class<?>>> getAdapterClass() {
        HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<String, List<Class<?>>>();
        List<Class<?>> applist = new ArrayList<Class<?>>();
        List<Class<?>> bannerlist = new ArrayList<Class<?>>();
        List<Class<?>> interslist = new ArrayList<Class<?>>();
        List<Class<?>> splashlist = new ArrayList<Class<?>>();
        List<Class<?>> videolist = new ArrayList<Class<?>>();
        List<Class<?>> nativelist = new ArrayList<Class<?>>();

        applist.add(DBTApiApp.class);
        bannerlist.add(DBTApiBannerAdapter.class);
        interslist.add(DBTApiInterstitialAdapter.class);
        splashlist.add(DBTApiSplashAdapter.class);
        videolist.add(DBTApiVideoAdapter.class);

        // KS, Baidu, JD, Mintegral (no app class: its adapters start it) and Sigmob
        applist.add(KSAdApp.class);
        applist.add(BaiduSdkApp.class);
        applist.add(JDTAdApp.class);
        applist.add(SigmobAdApp.class);
        bannerlist.add(KSNativeBannerAdapter.class);
        bannerlist.add(BaiduBannerAdapter.class);
        bannerlist.add(BaiduExpressBannerAdapter.class);
        bannerlist.add(BaiduNativeBannerAdapter.class);
        bannerlist.add(JDTBannerAdapter.class);
        bannerlist.add(JDTFeedBannerAdapter.class);
        interslist.add(KSInterFullVideoAdapter.class);
        interslist.add(KSInterstitialAdapter.class);
        interslist.add(KSNativeIntersNew1Adapter.class);
        interslist.add(KSNativeIntersNew2Adapter.class);
        interslist.add(KSNativeIntersNew3Adapter.class);
        interslist.add(KSTemplateNativeInterstitialAdapter.class);
        interslist.add(BaiduInterstitialAdapter.class);
        interslist.add(BaiduExpressInterstitialAdapter.class);
        interslist.add(BaiduNativeInterstitialAdapter.class);
        interslist.add(JDTInterstitialAdapter.class);
        interslist.add(JDTExpressInterstitialAdapter.class);
        interslist.add(JDTFeedInterstitialAdapter.class);
        interslist.add(MintegralVideoInterstitialAdapter.class);
        interslist.add(SigmobVideoInterstitialAdapter.class);
        splashlist.add(KSSplashAdapter.class);
        splashlist.add(KSSplashVAdapter.class);
        splashlist.add(JDTSplashAdapter.class);
        splashlist.add(JDTExpressSplashAdapter.class);
        splashlist.add(JDTFeedSplashAdapter.class);
        splashlist.add(MintegralSplashAdapter.class);
        videolist.add(MintegralVideoAdapter.class);
        videolist.add(SigmobVideoAdapter.class);
        nativelist.add(KSNativeAdapter.class);
        nativelist.add(KSTemplateNativeAdapter.class);
        nativelist.add(BaiduNativeAdapter.class);
        nativelist.add(JDTExpressNativeAdapter.class);
        nativelist.add(JDTFeedNativeAdapter.class);

        mAdapterMap.put("app", applist);
        mAdapterMap.put("banner", bannerlist);
        mAdapterMap.put("inters", interslist);
        mAdapterMap.put("splash", splashlist);
        mAdapterMap.put("video", videolist);
        mAdapterMap.put("native", nativelist);
        DAULogger.LogDByDebug("AdsClassLoaderManagerImp  mAdapterMap : " + mAdapterMap);
        return mAdapterMap;
    }
}
