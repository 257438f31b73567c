/*
 * Each call builds fresh maps for the mediation. One map goes from a manager name to the DBT
 * manager object. The other goes from each of the six ad-type keys to an ordered list of adapter
 * or app classes. The lists are filled network by network, so the order inside each list is the
 * order of the add calls. Because new collections are made every time, a caller may change what it
 * receives without affecting later calls.
 */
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
        // The value is the manager object returned by getInstance(), not a Class; its key is that
        // class's simple name.
        HashMap<String, DAUAdsManagerBase> mManagerMap = new HashMap<String, DAUAdsManagerBase>();
        mManagerMap.put("DAUAdsManagerDBT", DAUAdsManagerDBT.getInstance());
        // Logging prints the key together with the manager's toString.
        DAULogger.LogDByDebug("AdsClassLoaderManagerImp  mManagerMap : " + mManagerMap);
        return mManagerMap;
    }

    /**
     * Every call allocates and refills all six lists from scratch.
     */
    @Override
    public HashMap<String, List<Class<?>>> getAdapterClass() {
        // Six lists, one per ad type; each is filled below and stored under its key at the end.
        HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<String, List<Class<?>>>();
        List<Class<?>> applist = new ArrayList<Class<?>>();
        List<Class<?>> bannerlist = new ArrayList<Class<?>>();
        List<Class<?>> interslist = new ArrayList<Class<?>>();
        List<Class<?>> splashlist = new ArrayList<Class<?>>();
        List<Class<?>> videolist = new ArrayList<Class<?>>();
        List<Class<?>> nativelist = new ArrayList<Class<?>>();

        // DBTApi is first in the app, banner, interstitial, splash and video lists; it has no
        // native adapter.
        applist.add(DBTApiApp.class);
        bannerlist.add(DBTApiBannerAdapter.class);
        interslist.add(DBTApiInterstitialAdapter.class);
        splashlist.add(DBTApiSplashAdapter.class);
        videolist.add(DBTApiVideoAdapter.class);
        // GDT
        applist.add(GDTAdApp.class);
        // After its app class, GDT adds two banner, nine interstitial, five splash, one video and
        // three native adapters.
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
        // After its app class, TT adds three banner, nine interstitial, two splash, two video and
        // three native adapters.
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

        // KS, Baidu, JD, Mintegral (no app class: its adapters start it) and Sigmob
        applist.add(KSAdApp.class);
        // With KSAdApp just above, these make seven app classes in all: DBTApi, GDT, TT, KS,
        // Baidu, JD and Sigmob.
        applist.add(BaiduSdkApp.class);
        applist.add(JDTAdApp.class);
        applist.add(SigmobAdApp.class);
        // From here on the rest are grouped by ad type. This group adds six banner adapters: one
        // KS, three Baidu and two JD.
        bannerlist.add(KSNativeBannerAdapter.class);
        bannerlist.add(BaiduBannerAdapter.class);
        bannerlist.add(BaiduExpressBannerAdapter.class);
        bannerlist.add(BaiduNativeBannerAdapter.class);
        bannerlist.add(JDTBannerAdapter.class);
        bannerlist.add(JDTFeedBannerAdapter.class);
        // Fourteen more interstitial adapters: six KS, three Baidu, three JD, one Mintegral and
        // one Sigmob.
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
        // Six more splash adapters from KS, JD and Mintegral; Baidu and Sigmob add none.
        splashlist.add(KSSplashAdapter.class);
        splashlist.add(KSSplashVAdapter.class);
        splashlist.add(JDTSplashAdapter.class);
        splashlist.add(JDTExpressSplashAdapter.class);
        splashlist.add(JDTFeedSplashAdapter.class);
        splashlist.add(MintegralSplashAdapter.class);
        // Only Mintegral and Sigmob add video adapters in this group; KS, Baidu and JD have none.
        videolist.add(MintegralVideoAdapter.class);
        videolist.add(SigmobVideoAdapter.class);
        // Five more native adapters: two KS, one Baidu and two JD. DBTApi, Mintegral and Sigmob
        // have no native adapter anywhere in this method.
        nativelist.add(KSNativeAdapter.class);
        nativelist.add(KSTemplateNativeAdapter.class);
        nativelist.add(BaiduNativeAdapter.class);
        nativelist.add(JDTExpressNativeAdapter.class);
        nativelist.add(JDTFeedNativeAdapter.class);

        // A class added above reaches the mediation only through the key its list is stored under
        // here. The final sizes are app 7, banner 12, inters 33, splash 14, video 6 and native 11.
        mAdapterMap.put("app", applist);
        mAdapterMap.put("banner", bannerlist);
        mAdapterMap.put("inters", interslist);
        mAdapterMap.put("splash", splashlist);
        mAdapterMap.put("video", videolist);
        mAdapterMap.put("native", nativelist);
        // Logging the map prints every key with its list of classes.
        DAULogger.LogDByDebug("AdsClassLoaderManagerImp  mAdapterMap : " + mAdapterMap);
        return mAdapterMap;
    }
}
