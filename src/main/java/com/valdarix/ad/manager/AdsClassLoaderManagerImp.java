package com.valdarix.ad.manager;

import com.jh.adapters.DBTApiApp;
import com.jh.adapters.DBTApiBannerAdapter;
import com.jh.adapters.DBTApiInterstitialAdapter;
import com.jh.adapters.DBTApiSplashAdapter;
import com.jh.adapters.DBTApiVideoAdapter;
import com.jh.adapters.GDTAdApp;
import com.jh.adapters.GDTBanner2Adapter;
import com.jh.adapters.GDTExpress2Adapter;
import com.jh.adapters.GDTExpress2InterstitialAdapter;
import com.jh.adapters.GDTExpress2SplashAdapter;
import com.jh.adapters.GDTExpress3InterstitialFullScreenAdapter;
import com.jh.adapters.GDTExpress3InterstitialHalfScreenAdapter;
import com.jh.adapters.GDTExpressAdapter;
import com.jh.adapters.GDTExpressInterstitialAdapter;
import com.jh.adapters.GDTExpressSplashAdapter;
import com.jh.adapters.GDTInters2VideoAdapter;
import com.jh.adapters.GDTNative2Adapter;
import com.jh.adapters.GDTNative2BannerAdapter;
import com.jh.adapters.GDTNative2IntersAdapter;
import com.jh.adapters.GDTNative2IntersNew1Adapter;
import com.jh.adapters.GDTNative2IntersNew2Adapter;
import com.jh.adapters.GDTNative2IntersNew3Adapter;
import com.jh.adapters.GDTNative2SplashAdapter;
import com.jh.adapters.GDTSplashAdapter;
import com.jh.adapters.GDTSplashVAdapter;
import com.jh.adapters.GDTVideoAdapter;
import com.jh.adapters.TTAdApp;
import com.jh.adapters.TTAdBannerAdapter;
import com.jh.adapters.TTAdExpressAdapter;
import com.jh.adapters.TTAdExpressBannerAdapter;
import com.jh.adapters.TTAdExpressFSVideoAdapter;
import com.jh.adapters.TTAdExpressInterstitialAdapter;
import com.jh.adapters.TTAdExpressVideoAdapter;
import com.jh.adapters.TTAdFSVideoAdapter;
import com.jh.adapters.TTAdInterstitialAdapter;
import com.jh.adapters.TTAdNativeAdapter;
import com.jh.adapters.TTAdNativeBannerAdapter;
import com.jh.adapters.TTAdNativeIntersNew1Adapter;
import com.jh.adapters.TTAdNativeIntersNew2Adapter;
import com.jh.adapters.TTAdNativeIntersNew3Adapter;
import com.jh.adapters.TTAdNativeInterstitialAdapter;
import com.jh.adapters.TTAdNativeInterstitialWithVideoAdapter;
import com.jh.adapters.TTAdNativeWithVideoAdapter;
import com.jh.adapters.TTAdSplashAdapter;
import com.jh.adapters.TTAdSplashVAdapter;
import com.jh.adapters.TTAdVideoAdapter;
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
        // GDT
        applist.add(GDTAdApp.class);
        bannerlist.add(GDTBanner2Adapter.class);
        bannerlist.add(GDTNative2BannerAdapter.class);
        interslist.add(GDTExpressInterstitialAdapter.class);
        interslist.add(GDTExpress2InterstitialAdapter.class);
        interslist.add(GDTExpress3InterstitialFullScreenAdapter.class);
        interslist.add(GDTExpress3InterstitialHalfScreenAdapter.class);
        interslist.add(GDTInters2VideoAdapter.class);
        interslist.add(GDTNative2IntersAdapter.class);
        interslist.add(GDTNative2IntersNew1Adapter.class);
        interslist.add(GDTNative2IntersNew2Adapter.class);
        interslist.add(GDTNative2IntersNew3Adapter.class);
        splashlist.add(GDTSplashAdapter.class);
        splashlist.add(GDTSplashVAdapter.class);
        splashlist.add(GDTExpressSplashAdapter.class);
        splashlist.add(GDTExpress2SplashAdapter.class);
        splashlist.add(GDTNative2SplashAdapter.class);
        videolist.add(GDTVideoAdapter.class);
        nativelist.add(GDTExpressAdapter.class);
        nativelist.add(GDTExpress2Adapter.class);
        nativelist.add(GDTNative2Adapter.class);
        // TT (Pangle)
        applist.add(TTAdApp.class);
        bannerlist.add(TTAdBannerAdapter.class);
        bannerlist.add(TTAdExpressBannerAdapter.class);
        bannerlist.add(TTAdNativeBannerAdapter.class);
        interslist.add(TTAdInterstitialAdapter.class);
        interslist.add(TTAdExpressInterstitialAdapter.class);
        interslist.add(TTAdExpressFSVideoAdapter.class);
        interslist.add(TTAdFSVideoAdapter.class);
        interslist.add(TTAdNativeInterstitialAdapter.class);
        interslist.add(TTAdNativeInterstitialWithVideoAdapter.class);
        interslist.add(TTAdNativeIntersNew1Adapter.class);
        interslist.add(TTAdNativeIntersNew2Adapter.class);
        interslist.add(TTAdNativeIntersNew3Adapter.class);
        splashlist.add(TTAdSplashAdapter.class);
        splashlist.add(TTAdSplashVAdapter.class);
        videolist.add(TTAdVideoAdapter.class);
        videolist.add(TTAdExpressVideoAdapter.class);
        nativelist.add(TTAdNativeAdapter.class);
        nativelist.add(TTAdNativeWithVideoAdapter.class);
        nativelist.add(TTAdExpressAdapter.class);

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
