package com.valdarix.ad.manager;

import com.jh.adapters.DBTApiApp;
import com.jh.adapters.DBTApiBannerAdapter;
import com.jh.adapters.DBTApiInterstitialAdapter;
import com.jh.adapters.DBTApiSplashAdapter;
import com.jh.adapters.DBTApiVideoAdapter;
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
