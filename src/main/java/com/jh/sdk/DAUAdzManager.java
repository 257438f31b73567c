/*
 * Routes an app's ad calls to per-network ad managers chosen by configuration. initManagerClass
 * supplies a map from manager key to DAUAdsManagerBase, and initApplication loads the local ad
 * configs, starts a network config sync, and then initialises each registered manager. The sync's
 * change listener reloads the configs and pushes them into every manager. Each init call for
 * banner, interstitial, video or splash finds the config for its ad type and turns its
 * adzUnionType into a manager through getAdsManager. It keeps that manager in a field so later
 * show, load and ready calls reach it. Most lifecycle calls fan out to all managers, and
 * show-frequency checks go to AdsUtil.
 */
package com.jh.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jh.config.DAUAdmobChildConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.configmanager.DAUNetConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.utils.AdsUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAUAdzManager {
    /**
     * Keys looked up in mManagerMap; the map passed to initManagerClass must use these exact
     * strings or getAdsManager finds no manager for that union type.
     */
    static final String DBT_MANAGER = "DAUAdsManagerDBT";
    static final String ADMOB_MANAGER = "DAUAdsManagerAdmob";
    static final String GDT_MANAGER = "DAUAdsManagerGDT";
    static final String MAX_MANAGER = "DAUAdsManagerMAX";
    static final String IRONSOURCE_MANAGER = "DAUAdsManagerIronsource";

    /**
     * Creates the shared instance on first use, with a second null check inside the lock so two
     * racing callers build only one. Because onDestroy sets instance back to null, a call after
     * onDestroy builds a fresh object whose manager and adapter maps are empty until
     * initManagerClass and initAdapterClass run again.
     */
    public static DAUAdzManager getInstance() {
        if (instance == null) {
            synchronized (DAUAdzManager.class) {
                if (instance == null) {
                    instance = new DAUAdzManager();
                }
            }
        }
        return instance;
    }

    static DAUAdzManager instance;

    /**
     * Created in startSynNetConfig and released in onDestroy.
     */
    DAUNetConfig mDAUNetConfig;

    /**
     * Each of these manager fields is set by the matching init or show method and keeps its last
     * value. A later init that finds no config does not reset it to null, so show and load calls
     * keep going to the earlier manager.
     */
    DAUAdsManagerBase bannerManger = null;

    DAUAdsManagerBase intersManger = null;

    DAUAdsManagerBase splashManger = null;

    DAUAdsManagerBase videoManger = null;

    DAUAdsManagerBase homeIntersManger = null;
    DAUAdsManagerBase fixIntersManger = null;

    public String appId = "";
    public String adsUpMoreDtl = "0";
    public String cfgVer = "";

    public String chanl_TestAB = "";
    public String storeUrl = "";
    public String category = "";

    /**
     * Ad configs from DAULocalConfig. Every lookup below scans the values for a matching adzType,
     * so the map's keys are never used for lookup here.
     */
    public Map<String, DAUAdzBaseConfig> adzConfigs = new HashMap<>();
    public Map<String, DAUAdmobChildConfig> admobChildConfigs = new HashMap<>();

    /**
     * Starts empty, so until initManagerClass is called every fan-out loop does nothing and every
     * manager lookup returns null.
     */
    private HashMap<String, DAUAdsManagerBase> mManagerMap = new HashMap<>();
    private HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<>();

    /**
     * Replaces the map instead of merging into it, so the caller's map becomes the live set of
     * managers. Call it before initApplication, or no manager receives initApplication.
     */
    public void initManagerClass(HashMap<String, DAUAdsManagerBase> managerMap) {
        this.mManagerMap = managerMap;
    }

    /**
     * Stored only so getAdapterClass can hand it back; nothing else in this class reads it.
     */
    public void initAdapterClass(HashMap<String, List<Class<?>>> adapterMap) {
        this.mAdapterMap = adapterMap;
    }

    public HashMap<String, List<Class<?>>> getAdapterClass() {
        return mAdapterMap;
    }

    /**
     * Order matters: the local config is loaded first so adzConfigs is non-null before the network
     * listener or any init call reads it. The network sync and NumUtil setup follow, and the
     * managers are initialised last, after the report params are set.
     */
    public void initApplication(Application application) {
        loadLocalConfig(application);

        startSynNetConfig(application);

        startSynNumUtil(application);

        DAUConstant.getInstance().setReportParams(application.getBaseContext());

        Collection<DAUAdsManagerBase> managerSet = mManagerMap.values();
        for (DAUAdsManagerBase config : managerSet) {
            config.initApplication(application);
        }
    }

    public void initAds(Context ctx) {
        Collection<DAUAdsManagerBase> managerSet = mManagerMap.values();
        for (DAUAdsManagerBase config : managerSet) {
            config.initAds(ctx);
        }
    }

    private void startSynNumUtil(Application application) {
        NumUtil.getInstance().initUtil(application);
    }

    /**
     * DAULocalConfig may return null when no local config file exists; an empty map is put in its
     * place so later scans of adzConfigs.values() simply find nothing.
     */
    void loadLocalConfig(Context ctx) {
        adzConfigs = DAULocalConfig.getInstance().loadConfig(ctx);
        DAULogger.LogDForConfig("loadLocalConfig adzConfigs : " + adzConfigs);
        if (adzConfigs == null) {
            DAULogger.LogDForConfig("没有配置本地配置文件");
            adzConfigs = new HashMap<>();
        }
    }

    /**
     * A Volley queue is built on the application context so the request does not hold an Activity.
     * ReqRotaConfig starts the request before the change listener is attached.
     */
    void startSynNetConfig(Context ctx) {
        RequestQueue mRequestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
        mDAUNetConfig = new DAUNetConfig(ctx.getApplicationContext(), mRequestQueue);
        mDAUNetConfig.ReqRotaConfig();

        mDAUNetConfig.setConfigChangeListener(new DAUNetConfig.ConfigChangeListener() {
            @Override
            public void onConfigChange() {//在线加载覆盖本地的
                adzConfigs = DAULocalConfig.getInstance().loadConfig(ctx);
                DAUConstant.getInstance().setReportParams(ctx);
                DAULogger.LogDForConfig("onConfigChange adzConfigs : " + adzConfigs);
                reSetConfig();
                loadVideo();
                loadInterstitial();
            }

            // Passes the same adzConfigs map object to each manager, not a copy.
            private void reSetConfig() {
                Collection<DAUAdsManagerBase> managerSet = mManagerMap.values();
                for (DAUAdsManagerBase manager : managerSet) {
                    manager.reSetConfig(adzConfigs);
                }
            }
        });
    }

    /**
     * Tears down in order: every manager, then NumUtil's counters, the config map and the network
     * config. It ends by clearing the singleton so the next getInstance starts from nothing.
     */
    public void onDestroy() {
        Collection<DAUAdsManagerBase> managerSet = mManagerMap.values();
        for (DAUAdsManagerBase manager : managerSet) {
            manager.onDestroy();
        }
        NumUtil.getInstance().clear();
        if (adzConfigs != null) {
            adzConfigs.clear();
        }
        if (mDAUNetConfig != null) {
            mDAUNetConfig.onDestroy();
            mDAUNetConfig = null;
        }
        instance = null;
    }

    public void stopSynNetConfig() {
    }

    /**
     * Returns null both when the key is absent and when mManagerMap is null. Callers here check
     * for null before using the result.
     */
    public DAUAdsManagerBase getAdsManagerAdapter(String adapterClassName) {
        if (mManagerMap != null && mManagerMap.containsKey(adapterClassName)) {
            return mManagerMap.get(adapterClassName);
        }
        return null;
    }

    /**
     * Managers resume before the NumUtil and AdsUtil helpers.
     */
    public void resume(Context ctx) {
        Collection<DAUAdsManagerBase> managerSet = mManagerMap.values();
        for (DAUAdsManagerBase config : managerSet) {
            config.resume(ctx);
        }
        NumUtil.getInstance().resume();
        AdsUtil.getInstance().resume();
    }

    /**
     * Only the manager under the DBT key gets this call; if none is registered it does nothing.
     */
    public void StarActResume() {
        DAUAdsManagerBase dbtAdsManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtAdsManager != null) {
            dbtAdsManager.StarActResume();
        }
    }

    public void StarActPause() {
        DAUAdsManagerBase dbtAdsManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtAdsManager != null) {
            dbtAdsManager.StarActPause();
        }
    }

    /**
     * Mirrors resume: managers first, then NumUtil and AdsUtil.
     */
    public void pause(Context ctx) {
        Collection<DAUAdsManagerBase> managerSet = mManagerMap.values();
        for (DAUAdsManagerBase config : managerSet) {
            config.pause(ctx);
        }
        NumUtil.getInstance().pause();
        AdsUtil.getInstance().pause();
    }

    public void stop(Context ctx) {
        stopSynNetConfig();
        Collection<DAUAdsManagerBase> managerSet = mManagerMap.values();
        for (DAUAdsManagerBase config : managerSet) {
            config.stop(ctx);
        }
    }

    public void onConfigurationChanged(Context newBase, Configuration newConfig) {
        Collection<DAUAdsManagerBase> managerSet = mManagerMap.values();
        for (DAUAdsManagerBase config : managerSet) {
            config.onConfigurationChanged(newBase, newConfig);
        }
    }

    /**
     * Every manager gets the back press, but the result is always false, so the caller never
     * learns whether a manager consumed it.
     */
    public boolean onBackPressed() {
        Collection<DAUAdsManagerBase> managerSet = mManagerMap.values();
        for (DAUAdsManagerBase config : managerSet) {
            config.onBackPressed();
        }
        return false;
    }

    // 0-DBT、 1-admob、 2-gdt、 3-max、 5-ironsource
    private DAUAdsManagerBase getAdsManager(int mType) {
        DAUAdsManagerBase managerBase = null;
        switch (mType) {
            case 0: {
                String unionStr = DBT_MANAGER;
                managerBase = getAdsManagerAdapter(unionStr);
                break;
            }
            case 1: {
                String unionStr = ADMOB_MANAGER;
                managerBase = getAdsManagerAdapter(unionStr);
                break;
            }
            case 2: {
                String unionStr = GDT_MANAGER;
                managerBase = getAdsManagerAdapter(unionStr);
                break;
            }
            case 5: {
                String unionStr = IRONSOURCE_MANAGER;
                managerBase = getAdsManagerAdapter(unionStr);
                break;
            }
            case 3: {
                String unionStr = MAX_MANAGER;
                managerBase = getAdsManagerAdapter(unionStr);
                break;
            }
        }
        return managerBase;
    }

    /**
     * Returns the first config whose adzType equals adsType. HashMap iteration order is
     * unspecified, so with two configs of the same type either one may be returned.
     */
    public DAUAdzBaseConfig getConfig(int adsType) {
        Collection<DAUAdzBaseConfig> adzConfigs2 = getInstance().adzConfigs.values();
        for (DAUAdzBaseConfig adzBaseConfigItem : adzConfigs2) {
            if (adsType == adzBaseConfigItem.adzType) {
                return adzBaseConfigItem;
            }
        }
        return null;
    }

    /**
     * Matches on adzType plus a substring test, so a request for "native" would match a config
     * whose adzCode is "main_native_1". Shorter codes can match several configs, and the first one
     * in HashMap order wins.
     */
    public DAUAdzBaseConfig getNativeConfig(int adsType, String adszCode) {
        Collection<DAUAdzBaseConfig> adzConfigs2 = getInstance().adzConfigs.values();
        for (DAUAdzBaseConfig adzBaseConfigItem : adzConfigs2) {
            if (adsType == adzBaseConfigItem.adzType && adzBaseConfigItem.adzCode.contains(adszCode)) {
                return adzBaseConfigItem;
            }
        }
        return null;
    }

    /**
     * homeinters selects the interstitial variant: initInterstitial asks for 0 (normal), 1 (home)
     * and 2 (timed). Configs of that type that are not DAUInterstitialConfig instances are skipped
     * rather than cast.
     */
    public DAUInterstitialConfig getIntersConfig(int adsType, int homeinters) {
        Collection<DAUAdzBaseConfig> adzConfigs2 = getInstance().adzConfigs.values();
        for (DAUAdzBaseConfig adzBaseConfigItem : adzConfigs2) {
            if (adsType == adzBaseConfigItem.adzType &&
                    adzBaseConfigItem instanceof DAUInterstitialConfig) {
                DAUInterstitialConfig config = (DAUInterstitialConfig) adzBaseConfigItem;
                if (config.homeinters == homeinters) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * hotsplash 0 is the cold-start splash used by showSplashDelay; 1 is the hot splash used by
     * showHomeAds, hasHotSplash and showHotSplash.
     */
    public DAUSplashConfig getSplashConfig(int adsType, int hotsplash) {
        Collection<DAUAdzBaseConfig> adzConfigs2 = getInstance().adzConfigs.values();
        for (DAUAdzBaseConfig adzBaseConfigItem : adzConfigs2) {
            if (adsType == adzBaseConfigItem.adzType &&
                    adzBaseConfigItem instanceof DAUSplashConfig) {
                DAUSplashConfig config = (DAUSplashConfig) adzBaseConfigItem;
                if (config.hotsplash == hotsplash) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Fans out to every manager, with no check on config or counts here.
     */
    public void startRquestAds(Context ctx) {
        Collection<DAUAdsManagerBase> managerSet = mManagerMap.values();
        for (DAUAdsManagerBase manager : managerSet) {
            manager.startRquestAds(ctx);
        }
    }


    /**
     * Both initBanner overloads resolve the banner config and its manager the same way. This one
     * also passes the root view the banner is placed in. With no banner config, bannerManger keeps
     * its earlier value.
     */
    public void initBanner(Context ctx, DAUBannerListener listener, ViewGroup bannerRoot) {
        DAUBannerConfig adzConfig = (DAUBannerConfig) getConfig(DAULocalConfig.ADS_TYPE_BANNER);
        DAULogger.LogDByDebug("initBanner adzConfig : " + adzConfig);
        if (adzConfig != null) {
            bannerManger = getAdsManager(adzConfig.adzUnionType);
            DAULogger.LogDByDebug(" bannerManger ： " + bannerManger);
            if (bannerManger != null) {
                bannerManger.initBanner(adzConfig, ctx, listener, bannerRoot);
            }
        } else {
            DAULogger.LogDByDebug("服务器没有配置banner");
        }
    }

    public void initBanner(Context ctx, DAUBannerListener listener) {
        DAUBannerConfig adzConfig = (DAUBannerConfig) getConfig(DAULocalConfig.ADS_TYPE_BANNER);
        DAULogger.LogDByDebug("initBanner adzConfig : " + adzConfig);
        if (adzConfig != null) {
            bannerManger = getAdsManager(adzConfig.adzUnionType);
            DAULogger.LogDByDebug(" bannerManger ： " + bannerManger);
            if (bannerManger != null) {
                bannerManger.initBanner(adzConfig, ctx, listener);
            }
        } else {
            DAULogger.LogDByDebug("服务器没有配置banner");
        }
    }

    /**
     * Before a banner manager is set, reports a default of 50dp converted to pixels through
     * CommonUtil.dip2px for the current app.
     */
    public int getBannerHeight() {
        if (bannerManger != null) {
            return bannerManger.getBannerHeight();
        } else {
            return CommonUtil.dip2px(UserApp.curApp(), 50);
        }
    }

    /**
     * The showBanner overloads and hiddenBanner are no-ops until an initBanner call has set
     * bannerManger.
     */
    public void showBanner(boolean isHighMemorySDK) {
        DAULogger.LogDByDebug(" isHighMemorySDK : " + isHighMemorySDK);
        if (bannerManger != null) {
            bannerManger.showBanner(isHighMemorySDK);
        }
    }

    public void showBanner(int adPos) {
        DAULogger.LogDByDebug("showBanner adPos : " + adPos);
        if (bannerManger != null) {
            bannerManger.showBanner(adPos);
        }
    }

    public void showBanner(int adPos, boolean isHighMemorySDK) {
        DAULogger.LogDByDebug("showBanner adPos : " + adPos + " isHighMemorySDK : " + isHighMemorySDK);
        if (bannerManger != null) {
            bannerManger.showBanner(adPos, isHighMemorySDK);
        }
    }

    public void hiddenBanner() {
        if (bannerManger != null) {
            bannerManger.hiddenBanner();
        }
    }

    /**
     * Sets up to three independent interstitial slots from configs with homeinters 0, 1 and 2.
     * Each slot needs its own config and must pass NumUtil's canBaseConfigReqMaxNum check. The
     * timed slot must also pass isFixShowInters. All three share one listener, and a slot whose
     * check fails keeps its earlier manager.
     */
    public void initInterstitial(Context ctx, DAUInterstitialListener listener) {
        DAUInterstitialConfig adzConfig = getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 0);
        DAULogger.LogDByDebug("initInterstitial adzConfig : " + adzConfig);
        if (adzConfig != null && NumUtil.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
            intersManger = getAdsManager(adzConfig.adzUnionType);
            if (intersManger != null) {
                DAULogger.LogDByDebug("服务器配置了 inters");
                intersManger.initInterstitial(adzConfig, ctx, listener);
            }
        }
        DAUInterstitialConfig homeInterAdzConfig = getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 1);
        DAULogger.LogDByDebug("initInterstitial homeInterAdzConfig : " + homeInterAdzConfig);
        if (homeInterAdzConfig != null && NumUtil.getInstance().canBaseConfigReqMaxNum(homeInterAdzConfig)) {
            homeIntersManger = getAdsManager(homeInterAdzConfig.adzUnionType);
            if (homeIntersManger != null) {
                DAULogger.LogDByDebug("服务器配置了 home插屏");
                homeIntersManger.initHomeInterstitial(homeInterAdzConfig, ctx, listener);
            }
        }
        DAUInterstitialConfig fixInterAdzConfig = getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 2);
        DAULogger.LogDByDebug("initInterstitial fixInterAdzConfig : " + fixInterAdzConfig);
        if (fixInterAdzConfig != null && NumUtil.getInstance().canBaseConfigReqMaxNum(fixInterAdzConfig)) {
            if (isFixShowInters(ctx)) {
                fixIntersManger = getAdsManager(fixInterAdzConfig.adzUnionType);
                if (fixIntersManger != null) {
                    DAULogger.LogDByDebug("服务器配置了 定时插屏");
                    fixIntersManger.initFixInterstitial(fixInterAdzConfig, ctx, listener);
                }
            }
        }
    }

    /**
     * Reads the online parameter fix_show_inters, which defaults to 0 when missing or not a
     * number. A value of 0 disables the timed interstitial; any other value enables it.
     */
    public boolean isFixShowInters(Context ctx) {
        Object mFixShowInters = BaseActivityHelper.getOnlineConfigParams("fix_show_inters");
        long showInters = TypeUtil.ObjectToIntDef(mFixShowInters, 0);
        DAULogger.LogDByDebug("DAUAdzManager  mFixShowInters : " + showInters);
        if (showInters == 0) {
            return false;
        }
        long inters = getInstance().getTimeInterSpaceTime(ctx, "time");
        if (inters < 15) {
            inters = 45;
        }
        DAULogger.LogDByDebug("DAUAdzManager  isFixShowInters mFixShowInters : " + inters);
        return true;
    }

    /**
     * Reloads each slot that has a manager, in the order normal, home, timed. The config change
     * listener calls this after managers receive new configs.
     */
    public void loadInterstitial() {
        if (intersManger != null) {
            intersManger.loadInterstitial();
        }
        if (homeIntersManger != null) {
            homeIntersManger.loadHomeInterstitial();
        }
        if (fixIntersManger != null) {
            fixIntersManger.loadFixInterstitial();
        }
    }

    /**
     * Full-screen container for hot splash ads. It is created lazily and shared by showHomeAds and
     * showHotSplash, then discarded by removeHotSplash.
     */
    private RelativeLayout hotSplashRootView;

    /**
     * Clears the container's children and detaches it from its parent. Nulling the field makes the
     * next hot splash build a new container. It then also strips extra views from the Activity's
     * decor view.
     */
    public void removeHotSplash(Context ctx) {
        DAULogger.LogDByDebug("removeHotSplash  ");
        if (hotSplashRootView != null) {
            hotSplashRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) hotSplashRootView.getParent();
            if (parent != null) {
                parent.removeView(hotSplashRootView);
            }
            hotSplashRootView = null;
        }
        onDestroySplash(ctx);
    }

    /**
     * Keeps only the decor view's first child and removes the rest. With 3 children,
     * removeViews(1, 2) leaves just index 0. If ctx is not an Activity, the ClassCastException is
     * caught and logged.
     */
    public void onDestroySplash(Context ctx) {
        try {//获取activity的根View
            ViewGroup rootViewGroup = (ViewGroup) ((Activity) ctx).getWindow().getDecorView();
            if (rootViewGroup != null) {
                int chileCount = rootViewGroup.getChildCount();
                if (chileCount > 1) {
                    DAULogger.LogDByDebug("onDestroySplash  ");
                    rootViewGroup.removeViews(1, chileCount - 1);
                }
            }
        } catch (Exception e) {
            DAULogger.LogDByDebug("onDestroySplash e.getMessage() : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reuses the existing container if one exists. The touch listener returns true so touches are
     * consumed by the container instead of reaching the content underneath. The container is
     * detached from any earlier parent first because Android throws if a view that already has a
     * parent is added again.
     */
    private void addHosSplashContainer(Context ctx) {
        if (hotSplashRootView == null) {
            //热启动闪屏
            hotSplashRootView = new RelativeLayout(ctx);
        }

        hotSplashRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        final RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        ViewGroup hotSplashRootParent = (ViewGroup) hotSplashRootView.getParent();
        if (hotSplashRootParent != null) {
            hotSplashRootParent.removeView(hotSplashRootView);
        }

        ((Activity) ctx).addContentView(hotSplashRootView, rootViewParams);
    }

    /**
     * Chooses between the hot splash (config with hotsplash 1) and the home interstitial. With
     * both present, priority 1 or lower tries the splash first and falls back to the home
     * interstitial on failure. A higher priority shows the home interstitial if it is ready,
     * otherwise the splash. With only one present, that one is used; with neither, the listener
     * gets a failure.
     */
    public void showHomeAds(Context ctx, DAUSplashListener listener) {
        DAUSplashConfig splashConfig = getSplashConfig(DAULocalConfig.ADS_TYPE_SPLASH, 1);
        DAULogger.LogDByDebug("showHomeAds splashConfig : " + splashConfig);
        if (splashConfig != null && homeIntersManger != null) {
            DAULogger.LogDByDebug("showHomeAds splashConfig.priority : " + splashConfig.priority);
            if (splashConfig.priority <= 1) {//优先级有热开屏优先
                DAULogger.LogDByDebug("服务器配热开屏、home插屏，热开屏优先");
                splashManger = getAdsManager(splashConfig.adzUnionType);
                if (splashManger != null) {
                    // Reset before each attempt so a shown flag from an earlier splash cannot
                    // block this attempt's fallback.
                    splashShow = false;
                    DAUSplashListener listener2 = new DAUSplashListener() {
                        @Override
                        public void onShowAd() {
                            DAULogger.LogDByDebug("showHomeAds splash 展示成功 ");
                            splashShow = true;
                            listener.onShowAd();
                        }

                        @Override
                        public void onReceiveAdSuccess() {
                            DAULogger.LogDByDebug("showHomeAds splash 请求成功");
                            listener.onReceiveAdSuccess();
                        }

                        @Override
                        public void onReceiveAdFailed(String msg) {
                            DAULogger.LogDByDebug("showHomeAds onReceiveAdFailed splash 请求失败" + msg);
                            DAULogger.LogDByDebug("showHomeAds onReceiveAdFailed splashShow " + splashShow);
                            // A failure reported after the splash was shown must not start the
                            // fallback, or an interstitial would appear after a splash that
                            // already played.
                            if (splashShow) {
                                return;
                            }
                            ((Activity) ctx).runOnUiThread(new Runnable() {//不能在子线程中
                                @Override
                                public void run() {
                                    removeHotSplash(ctx);
                                    if (homeIntersManger != null &&
                                            homeIntersManger.isHomeInterstitialReady("home")) {
                                        showHomeInterstitial("home");
                                    } else {
                                        listener.onReceiveAdFailed("无home插屏可展示");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCloseAd() {
                            DAULogger.LogDByDebug("showHomeAds splash 点击关闭");
                            listener.onCloseAd();
                        }

                        @Override
                        public void onClickAd() {
                            DAULogger.LogDByDebug("showHomeAds splash 点击跳转");
                            listener.onClickAd();
                        }
                    };
                    // The container must be attached before showSplash receives it as the root
                    // view.
                    addHosSplashContainer(ctx);
                    splashManger.showSplash(hotSplashRootView, splashConfig, ctx, listener2);
                }
            } else {//home插屏优先
                DAULogger.LogDByDebug("服务器配热开屏、home插屏，home插屏优先");
                // In this branch the caller's own listener goes straight to the splash, so a
                // splash failure here does not fall back to the home interstitial.
                boolean isReady = homeIntersManger.isHomeInterstitialReady("home");
                if (!isReady) {
                    splashManger = getAdsManager(splashConfig.adzUnionType);
                    if (splashManger != null) {
                        addHosSplashContainer(ctx);
                        splashManger.showSplash(hotSplashRootView, splashConfig, ctx, listener);
                    }
                } else {
                    showHomeInterstitial("home");
                }
            }
        } else if (splashConfig != null) {
            DAULogger.LogDByDebug("服务器配热开屏");
            splashManger = getAdsManager(splashConfig.adzUnionType);
            if (splashManger != null) {
                addHosSplashContainer(ctx);
                splashManger.showSplash(hotSplashRootView, splashConfig, ctx, listener);
            }
        } else if (homeIntersManger != null) {
            DAULogger.LogDByDebug("服务器配home插屏");
            // Shown without a readiness check; whether anything appears is left to the home
            // manager.
            showHomeInterstitial("home");
        } else {
            DAULogger.LogDByDebug("服务器没有配置热splash ，也没有配home插屏");
            if (listener != null) {
                listener.onReceiveAdFailed("服务器没有配置热splash ，也没有配home插屏");
            }
        }
    }

    /**
     * Written by the wrapped listener in showHomeAds and read in its failure callback, so it is
     * shared across calls rather than per request.
     */
    private boolean splashShow = false;

    public boolean hasHotSplash() {
        DAUSplashConfig splashConfig = getSplashConfig(DAULocalConfig.ADS_TYPE_SPLASH, 1);
        DAULogger.LogDByDebug("hasHotSplash splashConfig : " + splashConfig);
        return splashConfig != null;
    }

    /**
     * Shows the hot splash in the shared container with no home interstitial fallback. Without a
     * config or manager, nothing happens and the listener is not called.
     */
    public void showHotSplash(Context ctx, DAUSplashListener listener) {
        DAULogger.LogDByDebug("showHotSplash ");
        //热启动闪屏
        DAUSplashConfig splashConfig = getSplashConfig(DAULocalConfig.ADS_TYPE_SPLASH, 1);
        DAULogger.LogDByDebug("showHotSplash splashConfig : " + splashConfig);
        if (splashConfig != null) {
            splashManger = getAdsManager(splashConfig.adzUnionType);
            if (splashManger != null) {
                addHosSplashContainer(ctx);
                splashManger.showSplash(hotSplashRootView, splashConfig, ctx, listener);
            }
        }
    }

    public void showHomeInterstitial(String game) {
        DAULogger.LogDByDebug("showHomeInterstitial location ： " + game);
        if (homeIntersManger != null) {
            homeIntersManger.showHomeInterstitial(game);
        }
    }

    public void showInterstitial(String game) {
        DAULogger.LogDByDebug("showInterstitial location ： " + game);
        if (intersManger != null) {
            intersManger.showInterstitial(game);
        }
    }

    public void showFixInterstitial(String game) {
        DAULogger.LogDByDebug("showFixInterstitial location ： " + game);
        if (fixIntersManger != null) {
            fixIntersManger.showFixInterstitial(game);
        }
    }

    /**
     * The location string picks the slot: "home" asks the home manager, "time" the timed manager,
     * and anything else, including null, the normal one. It returns false when the chosen slot has
     * no manager.
     */
    public boolean isInterstitialReady(String location) {
        DAULogger.LogDByDebug("isInterstitialReady location ： " + location);
        if (TextUtils.equals("home", location)) {
            if (homeIntersManger != null) {
                return homeIntersManger.isHomeInterstitialReady(location);
            }
        } else if (TextUtils.equals("time", location)) {
            if (fixIntersManger != null) {
                return fixIntersManger.isFixInterstitialReady(location);
            }
        } else {
            if (intersManger != null) {
                return intersManger.isInterstitialReady(location);
            }
        }
        return false;
    }

    public void showSplash(ViewGroup splashRootView, Context ctx, DAUSplashListener listener) {
        showSplashDelay(splashRootView, ctx, listener);
    }

    /**
     * Shows the cold-start splash in the caller's view rather than the hot splash container. A
     * missing config is reported to the listener when one is given.
     */
    private void showSplashDelay(ViewGroup splashRootView, Context ctx, DAUSplashListener listener) {
        DAUSplashConfig adzConfig = getSplashConfig(DAULocalConfig.ADS_TYPE_SPLASH, 0);
        DAULogger.LogDByDebug("showSplashDelay adzConfig : " + adzConfig);
        if (adzConfig != null) {
            splashManger = getAdsManager(adzConfig.adzUnionType);
            if (splashManger != null) {
                splashManger.showSplash(splashRootView, adzConfig, ctx, listener);
            }
        } else {
            DAULogger.LogDByDebug("服务器没有配置 splash");
            if (listener != null) {
                listener.onReceiveAdFailed("服务器没有配置 splash");
            }
        }
    }

    /**
     * Asks the current splash manager to remove its ad, then always removes the hot splash
     * container and extra decor views as well.
     */
    public void removeSplash(Context ctx) {
        if (splashManger != null) {
            splashManger.removeSplash(ctx);
        }
        removeHotSplash(ctx);
    }

    /**
     * Needs a video config and a passing canBaseConfigReqMaxNum check. When either is missing, the
     * same "not configured" line is logged and videoManger keeps its earlier value.
     */
    public void initVideo(Context ctx, DAUVideoListener listener) {
        DAUVideoConfig adzConfig = (DAUVideoConfig) getConfig(DAULocalConfig.ADS_TYPE_VIDEO);
        DAULogger.LogDByDebug("initVideo adzConfig : " + adzConfig);
        if (adzConfig != null &&
                NumUtil.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
            videoManger = getAdsManager(adzConfig.adzUnionType);
            if (videoManger != null) {
                videoManger.initVideo(adzConfig, ctx, listener);
            }
        } else {
            DAULogger.LogDByDebug("服务器没有配置 video");
        }
    }

    public void loadVideo() {
        if (videoManger != null) {
            videoManger.loadVideo();
        }
    }

    public void showVideo() {
        if (videoManger != null) {
            videoManger.showVideo();
        }
    }

    public boolean isVideoReady() {
        if (videoManger != null) {
            return videoManger.isVideoReady();
        }
        return false;
    }

    /**
     * These three report calls only forward to the video manager and do nothing before initVideo
     * has set one.
     */
    public void setVideoRequest() {
        if (videoManger != null) {
            videoManger.reportVideoRequest();
        }
    }

    public void setVideoBack() {
        if (videoManger != null) {
            videoManger.reportVideoBack();
        }
    }

    public void setVideoClick() {
        if (videoManger != null) {
            videoManger.reportVideoClick();
        }
    }

    /**
     * Unlike the other ad types, no native manager is kept in a field: each call finds its config
     * and manager again. The caller's listener gets a failure when the config is missing or the
     * count check fails. It gets nothing when the union type has no registered manager.
     */
    public void requestNativeAds(String adzCode, final int count, Context ctx, DAUNativeListener listener) {
        DAUNativeConfig adzConfig = (DAUNativeConfig) getNativeConfig(DAULocalConfig.ADS_TYPE_NATIVE, adzCode);
        DAULogger.LogDByDebug("requestNativeAds adzConfig : " + adzConfig);
        if (adzConfig != null &&
                NumUtil.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
            DAUAdsManagerBase nativeManger = getAdsManager(adzConfig.adzUnionType);
            if (nativeManger != null) {
                nativeManger.requestNativeAds(adzConfig, count, ctx, listener);
            }
        } else {
            listener.onReceiveNativeAdFailed("服务器没有配置 : " + adzCode);
            DAULogger.LogDByDebug("服务器没有配置 : " + adzCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Collection<DAUAdsManagerBase> managerSet = mManagerMap.values();
        for (DAUAdsManagerBase manager : managerSet) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The can-show checks and close notifications below all delegate to AdsUtil with no extra
     * logic here.
     */
    public boolean canShowSplash(String location) {
        return AdsUtil.getInstance().canShowSplash(location);
    }

    public boolean canShowBanner() {
        return AdsUtil.getInstance().canShowBanner();
    }

    public boolean canShowIntertitial(Context ctx, String game) {
        return AdsUtil.getInstance().canShowIntertitial(ctx, game);
    }

    public boolean canShowNative(Context ctx) {
        return AdsUtil.getInstance().canShowNative(ctx);
    }

    public void setIntersClose(String game) {
        AdsUtil.getInstance().setIntersClose(game);
    }

    public void setVideoClose() {
        AdsUtil.getInstance().setVideoClose();
    }

    public void setNativeClose() {
        AdsUtil.getInstance().setNativeClose();
    }

    public boolean canShowVideo(Context ctx) {
        return AdsUtil.getInstance().canShowVideo(ctx);
    }

    /**
     * isFixShowInters reads this interval for location "time".
     */
    public int getTimeInterSpaceTime(Context ctx, String location) {
        return AdsUtil.getInstance().getTimeInterSpaceTime(ctx, location);
    }
}
