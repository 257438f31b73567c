/*
 * Sets up application-level ad SDKs: the getInstance singleton creates each class the ad manager
 * lists under "app" through its public no-argument constructor, calls initApp on it, keeps it for
 * resume forwarding, and then calls its initAppPlatID once per distinct platform id across all
 * zone configurations. Subclasses override the empty initApp, initAppPlatID and onResume hooks; an
 * exception while setting up one class is logged and the loop moves on to the next.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//广告平台在Application中的初始化和生命周期
public class DAUAdsApp {

    private static String TAG = DAUAdsApp.class.getSimpleName();
    static DAUAdsApp instance;
    /**
     * Filled only by initApplication on the singleton; resume iterates over it.
     */
    private List<DAUAdsApp> mDAUAdsAppList = new ArrayList<>();

    /**
     * Creates the shared instance lazily, under the class lock.
     */
    public static DAUAdsApp getInstance() {

        if (instance == null) {
            synchronized (DAUAdsApp.class) {
                if (instance == null) {
                    instance = new DAUAdsApp();
                }
            }
        }
        return instance;
    }

    public void initApplication(Application application) {

        // Expects the "app" entry to be a list of DAUAdsApp subclasses; null or empty means there
        // is no app-level setup.
        List<Class<?>> apps = (List) DAUAdzManager.getInstance().getAdapterClass().get("app");
        DAULogger.LogDByDebug(TAG + " initAppComplete apps : " + apps);
        if (apps == null || apps.size() < 1) {
            return;
        }

        Class[] classes = new Class[0];
        for (int i = 0; i < apps.size(); i++) {

            try {
                Constructor<?> con = apps.get(i).getConstructor(classes);
                // A class that is not a DAUAdsApp fails this cast and ends up in the catch below.
                DAUAdsApp ads = (DAUAdsApp) con.newInstance();
                ads.initApp(application);
                mDAUAdsAppList.add(ads);
                initApp(application, ads);
            } catch (Exception e) {
                DAULogger.LogDByDebug(TAG + " initAppComplete Exception e : " + e.getMessage());
            }

        }


    }

    public void initApp(Application application) {

    }

    /**
     * platList is fresh on each call, so each registered instance gets each platId once, with the
     * config met first in the map's iteration order; e.g. platId 5 under both a banner and an
     * interstitial zone triggers initAppPlatID only once for 5.
     */
    private void initApp(Application application, DAUAdsApp daaps){
        //获取所有广告样式配置
        Map<String, DAUAdzBaseConfig> configMap = DAUAdzManager.getInstance().adzConfigs;
        if(configMap == null){
            return;
        }

        List<Integer> platList = new ArrayList<>();

        Iterator<Map.Entry<String, DAUAdzBaseConfig>> entries = configMap.entrySet().iterator();
        while (entries.hasNext()) {

            Map.Entry<String, DAUAdzBaseConfig> entry = entries.next();

            DAUAdzBaseConfig data = entry.getValue();
            if(data == null){
                continue;
            }

            List<DAUAdPlatDistribConfig> platDistribConfig = data.adPlatDistribConfigs;
            if(platDistribConfig == null || platDistribConfig.size() < 1){
                continue;
            }

            for (int i = 0; i < platDistribConfig.size(); i++) {

                DAUAdPlatDistribConfig currAdPlatDistrib = platDistribConfig.get(i);
                if(platList.contains(currAdPlatDistrib.platId)) {
                    continue;
                }

                platList.add(currAdPlatDistrib.platId);
                daaps.initAppPlatID(application,currAdPlatDistrib);
            }
        }
    }

    public void initAppPlatID(Application application, DAUAdPlatDistribConfig config) {
    }

    /**
     * Forwards to the onResume hook of each instance set up by initApplication.
     */
    public void resume(Context ctx) {

        if (mDAUAdsAppList != null && mDAUAdsAppList.size() > 0){
            for (int i = 0; i < mDAUAdsAppList.size(); i++) {

                DAUAdsApp daUpdapter = mDAUAdsAppList.get(i);

                daUpdapter.onResume(ctx);
            }
        }
    }

    public void onResume(Context ctx) {

    }

    interface onInitListener {
        void onInitSucceed();
    }
}
