/*
 * Requests a splash ad through the SDK's MBSplashHandler and shows it in rootView, using the ids
 * from the platform config. startRequestAd checks the comma-separated ids. It then switches to the
 * UI thread, initialises the SDK through the MintegralManager singleton if needed, and calls
 * loadAd. loadAd builds a handler with a logo footer and loads straight into rootView. Results
 * come back through the load listener and, after a successful load, through a show listener
 * attached at that point; both pass events to the base adapter's notify methods.
 * onFinishClearCache destroys the handler.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.ct.CtUrlHelper;

public class MintegralSplashAdapter extends DAUSplashAdapter {
    private static String TAG = "661------MTG Splash ";
    /**
     * Handler for the current request. Each loadAd call replaces it and onFinishClearCache
     * destroys it, so pause, resume and cleanup check it for null first.
     */
    private MBSplashHandler mMBSplashHandler;

    public final static int ADPLAT_ID = 661;
    public MintegralSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }


    @Override
    public boolean startRequestAd() {

        log("广告开始");
        // Below Android 6.0 (API 23) the request is refused at once and false is returned, so the
        // caller sees that no request started.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
            DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
            return false;
        }

        // adIdVals needs at least two comma-separated fields, app id first and unit id second. For
        // "app1,unit9", appid is "app1" and unitid is "unit9"; any further fields are ignored.
        String[] strings=adPlatConfig.adIdVals.split(",");
        if (strings.length<2){
            return false;
        }
        final String appid=strings[0];
        final String unitid=strings[1];
            log("appid : "+appid);
            log("unitid : "+unitid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        // ctx is cast to Activity here and in the callbacks, so it must be an Activity or the cast
        // throws. Returning true only means the load was posted to the UI thread; success or
        // failure arrives later through the notify methods.
        if (ctx!=null && !((Activity)ctx).isFinishing()) {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When the SDK is not yet initialised, loading waits for onInitSucceed, so
                        // no handler exists until init completes.
                        if (MintegralManager.getInstance().isInit()){
                            loadAd(unitid);
                        }else {
                            MintegralManager.getInstance().initSDK((Activity) ctx, appid, new MintegralManager.onInitListener() {
                                @Override
                                public void onInitSucceed() {
                                    loadAd(unitid);
                                }
                            });
                        }

                    }catch (Exception e){
                        // Any exception thrown while starting the load is reported to the base
                        // adapter as a request failure carrying its message.
                        e.printStackTrace();
                        notifyRequestAdFail(" load exception : " + e.getMessage());
                    }
                }
            });

            return true;
        }else {
            return false;
        }
    }

    /**
     * Creates a new handler for the unit id, attaches the logo footer and the load listener, then
     * loads and shows in one step. Nothing is loaded when rootView is null.
     */
    private void loadAd(String pid) {


        mMBSplashHandler = new MBSplashHandler((Activity)ctx,"",pid,true,5);

        // 设置广告加载超时时间
        mMBSplashHandler.setLoadTimeOut((long) 3);

        // 开屏底部的 logo 视图
        ImageView mLogoImageView = new ImageView(ctx);
        mLogoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Drawable mDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","mbridge_logo_green"));
        mLogoImageView.setImageDrawable(mDrawable);
        // The logo image is 320 by 150 px and centred inside a white layout that fills its parent.
        // That whole layout is handed to the handler as the logo view.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(320,150);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout relativelayout = new RelativeLayout(ctx);
        relativelayout.addView(mLogoImageView,params2);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativelayout.setLayoutParams(relativeLayoutParams);

        relativelayout.setBackgroundColor(Color.WHITE);
        // 设置 logo 视图及其宽高（px）
        mMBSplashHandler.setLogoView(relativelayout,400,250);
        // The load listener is set before loadAndShow so that the load result is delivered to it.
        mMBSplashHandler.setSplashLoadListener(mMBSplashLoadListener);

        if (rootView != null) {
            mMBSplashHandler.loadAndShow(rootView);
        }
    }

    /**
     * Load callbacks return early if the request has timed out or the activity is finishing, so a
     * late result doesn't reach the base adapter.
     */
    MBSplashLoadListener mMBSplashLoadListener= new MBSplashLoadListener() {
        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
            //1 加载成功
            if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()){return;}
            log(" onLoadSuccessed 加载成功 ");
            notifyRequestAdSuccess();

            // The show listener is attached only after a successful load, so show events are
            // reported only for an ad already reported as loaded.
            if (mMBSplashHandler!=null){
                mMBSplashHandler.setSplashShowListener(new MBSplashShowListener() {
                    @Override
                    public void onShowSuccessed(MBridgeIds mBridgeIds ) {
                        if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()){return;}
                        log("id: "+mBridgeIds+" onShowSuccessed 展示广告");
                        //2 开屏展示成功
                        notifyShowAd();

                    }

                    @Override
                    public void onShowFailed(MBridgeIds mBridgeIds, String paramString) {
                        if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()){return;}
                        paramString = " onShowFailed  msg : " + paramString;
                        //3 开屏展示失败
                        log(" 展示失败 msg : " + paramString);
                    }

                    // Clicks and dismissal are passed on without the timeout and activity checks
                    // used by the other callbacks.
                    @Override
                    public void onAdClicked(MBridgeIds mBridgeIds) {
                        log(" onAdClick 点击广告 ");
                        notifyClickAd();
                    }

                    @Override
                    public void onDismiss(MBridgeIds mBridgeIds, int paramInt) {
                        // 4 广告关闭
                        log(" onDismiss 关闭广告 ");
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdTick(MBridgeIds mBridgeIds, long l) {
                        //2 开屏展示倒计时
                        log(" onAdTick ");
                    }
                });
            }

        }

        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String paramString, int paramInt) {
            //3 加载失败
            if (isTimeOut || ctx==null || ((Activity)ctx).isFinishing()){return;}
            // The failure text joins code and message. For example, code 5 with "no fill" becomes
            // "code : 5  paramString : no fill".
            paramString =  "code : " + paramInt + "  paramString : " + paramString ;
            log(" 请求失败 msg : " + paramString);
            notifyRequestAdFail(paramString);
        }
    };

    @Override
    public void onFinishClearCache() {
    	log(" onFinishClearCache  ");
		if(mMBSplashLoadListener != null){
			mMBSplashLoadListener = null;
		}
        if(mMBSplashHandler != null){
            mMBSplashHandler.onDestroy();
            mMBSplashHandler = null;
        }
    }

    @Override
    public void onPause() {
        // Pause and resume reach the handler only after the base adapter's own handling, and only
        // while a handler exists.
        super.onPause();
        if(mMBSplashHandler != null){
            mMBSplashHandler.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mMBSplashHandler != null){
            mMBSplashHandler.onResume();
        }
    }

    // 超时
    @Override
    public void requestTimeOut(){
        log(" requestTimeOut");
        // Ends this request through the base adapter's finish().
        finish();
    }
    private void log(String msg) {
		// TAG is static and shared by every instance, so it is rebuilt from this adapter's platId
		// on each call. That keeps the prefix matching the instance that logs.
		TAG=adPlatConfig.platId+"------MTG Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
