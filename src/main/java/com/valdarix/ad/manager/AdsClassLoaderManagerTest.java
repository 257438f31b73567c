/*
 * Supplies hard-wired manager and adapter registries for the ad layer. getManagerClass maps the
 * name "DAUAdsManagerDBT" to that manager's singleton. getAdapterClass maps the six ad kinds app,
 * banner, inters, splash, video and native to lists of adapter classes. Each registered kind lists
 * exactly one DBTApi adapter class, and native stays empty. Both methods log their map in debug
 * and return a new HashMap on each call.
 */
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

public class AdsClassLoaderManagerTest implements AdsClassLoaderManager {
    @Override
    public HashMap<String, DAUAdsManagerBase> getManagerClass() {
        HashMap<String, DAUAdsManagerBase> mManagerMap = new HashMap<String, DAUAdsManagerBase>();
        try {
            // A new instance is built and its reference dropped before getInstance() is read. If
            // either step throws an Exception, it is swallowed and the map is returned empty.
            new DAUAdsManagerDBT();
            DAUAdsManagerBase DAUAdsManagerDBT1 = DAUAdsManagerDBT.getInstance();
            mManagerMap.put("DAUAdsManagerDBT", DAUAdsManagerDBT1);
        } catch (Exception throwable) { }
        DAULogger.LogDByDebug("DAUAdsManagerLoader  mManagerMap : " + mManagerMap);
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
        // Class literals are resolved here, and any Exception from them is swallowed, leaving the
        // later lists empty.
        try {
            Class<?> DBTApiApp = DBTApiApp.class;
            applist.add(DBTApiApp);
            Class<?> DBTApiBannerAdapter = DBTApiBannerAdapter.class;
            bannerlist.add(DBTApiBannerAdapter);
            Class<?> DBTApiInterstitialAdapter = DBTApiInterstitialAdapter.class;
            interslist.add(DBTApiInterstitialAdapter);
            Class<?> DBTApiSplashAdapter = DBTApiSplashAdapter.class;
            splashlist.add(DBTApiSplashAdapter);
            Class<?> DBTApiVideoAdapter = DBTApiVideoAdapter.class;
            videolist.add(DBTApiVideoAdapter);
        } catch (Exception throwable) { }

        // All six keys are put even when the try block failed, so callers always find every kind,
        // possibly with an empty list.
        mAdapterMap.put("app", applist);
        mAdapterMap.put("banner", bannerlist);
        mAdapterMap.put("inters", interslist);
        mAdapterMap.put("splash", splashlist);
        mAdapterMap.put("video", videolist);
        mAdapterMap.put("native", nativelist);
        DAULogger.LogDByDebug("DAUAdsManagerLoader  mAdapterMap : " + mAdapterMap);
        return mAdapterMap;
    }
}
