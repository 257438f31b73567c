/*
 * Process-wide singleton that initializes the ad SDK through GDTADManager.initWith at most once,
 * guarded by isInit. It also shows the splash zoom-out small window. initAppPlatID initializes
 * from the Application for a fixed set of platform ids, and initSDK lets the banner and express
 * adapters initialize with their own appid if that has not happened yet. showGDTVSplashWindow
 * takes the SplashAD kept by GDTSplashZoomOutManager, animates it into the activity window, and
 * can remove the zoom container after a delay.
 */
package com.jh.adapters;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTADManager;

public class GDTAdApp extends DAUAdsApp {
    private static String TAG = "GDTAdApp";
    private boolean isInit = false;
    static GDTAdApp instance;
    /**
     * Creates the instance lazily; the class lock is taken only while instance is still null.
     */
    public static GDTAdApp getInstance(){
        if (instance == null){
            synchronized (GDTAdApp.class){
                if (instance == null)
                    instance = new GDTAdApp();
            }
        }
        return instance;
    }

    @Override
    public void initAppPlatID(Application application, DAUAdPlatDistribConfig adPlat) {
        // Checks the singleton's flag, so a second call on any GDTAdApp object returns once the
        // shared instance is initialized.
        if (getInstance().isInit){
            return;
        }
        // Only these platform ids start initialization here; for any other id isInit stays false,
        // so initSDK can initialize later.
        if (adPlat.platId == 101 || adPlat.platId == 103 ||adPlat.platId == 733 || adPlat.platId == 667
                || adPlat.platId == 679 || adPlat.platId == 699 || adPlat.platId == 704 || adPlat.platId == 747
                || adPlat.platId == 746 || adPlat.platId ==749
                || adPlat.platId == 769 || adPlat.platId ==770 || adPlat.platId ==771) {
            // The app id is the first comma field; a value without commas is used whole.
            String[] splitAdID = adPlat.adIdVals.split(",");
            String appId = splitAdID[0];
            DAULogger.LogDByDebug(TAG + " initApp appid : " + appId);
            GDTADManager.getInstance().initWith(application,appId);
            getInstance().isInit = true;
        }

    }

    public void initSDK(Context context,String appId){
        DAULogger.LogDByDebug(TAG + " initSDK isInit : " + isInit);
        // Whichever path runs first wins, and any app id passed after that is ignored.
        if (!isInit) {
            DAULogger.LogDByDebug(TAG + " initSDK appid : " + appId);
            GDTADManager.getInstance().initWith(context,appId);
            isInit = true;
        }
    }

    //展示Vsplash窗口
    public void showGDTVSplashWindow(Context ctx) {
         DAULogger.LogDByDebug("GDT VSplash  addZoomOutWindow");
        final GDTSplashZoomOutManager GDTzoomOutManager = GDTSplashZoomOutManager.getInstance();
        SplashAD GDTzoomAd = GDTzoomOutManager.getSplashAD();
        // Null when no splash ad was kept from a previous screen; then no small window is shown.
        if (GDTzoomAd != null) {
            GDTzoomOutManager.startZoomOut((ViewGroup) ((Activity)ctx).getWindow()
                            .getDecorView(),
                    (ViewGroup) ((Activity)ctx).findViewById(android.R.id.content),
                    new GDTSplashZoomOutManager.AnimationCallBack() {
                        @Override
                        public void animationStart(int animationTime) {
                            DAULogger.LogDByDebug("GDT VSplash  animationStart");
                        }

                        @Override
                        public void animationEnd() {
                            DAULogger.LogDByDebug("GDT VSplash  animationEnd");
                            // Tells the splash ad its zoom-out animation has finished before the
                            // close timer is read.
                            GDTzoomAd.zoomOutAnimationFinish();
                            final ViewGroup container = GDTzoomOutManager.getZoomViewContainer();
                            int timeClose = GDTzoomOutManager.getTimeNumberClose();
                             DAULogger.LogDByDebug("GDT VSplash  zoomViewContainer closeTime: " + timeClose);
                            // timeClose is in seconds: 3 removes the container after 3000 ms,
                            // while 0 or less leaves it in place.
                            if (timeClose > 0) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DAULogger.LogDByDebug("GDT VSplash remove ZoomViewContainer");
                                        if (container != null) {
                                            ViewGroup vp = (ViewGroup) container.getParent();
                                            if (vp != null) {
                                                vp.removeView(container);
                                            }
                                        }
                                    }
                                }, timeClose * 1000);
                            }
                        }
                    });
        } else{
             DAULogger.LogDByDebug("GDT VSplash  V开屏广告对象在上一个页面没有保存，不展示小窗");
        }
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the singleton, and
     * the delayed removal runs on that thread.
     */
    private Handler handler = new Handler();
}
