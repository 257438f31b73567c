/*
 * Adapts an InsertView interstitial to the framework's video-interstitial lifecycle.
 * startRequestAd reads an "appid,pid" pair from the config and takes an API id from
 * DBTApiAdapterConfig. On the UI thread it builds the InsertView once and loads it. The shared
 * mDBTDelegate turns the view's callbacks into notify* calls. The isloaded flag is set on success
 * and cleared by each new request and by onFinishClearCache. startShowAd attaches the view
 * full-screen to the activity and shows it, and ctx is cast to Activity throughout.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.view.InsertView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class DBTApiVideoIntersAdapter extends DAUVideoIntersAdapter {
    private String TAG = "DBTApi Video Inters";
    // 目标渠道ID
    public static final int ADPLAT_ID = 0;
    public static final boolean IS_DBT_API = true;
    public static final boolean IS_VIDEO_INTERS = true;
    private long time;
    private InsertView instertitial;
    private boolean isloaded = false;

    public DBTApiVideoIntersAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                    DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * 广告开始
     */
    @Override
    public boolean  startRequestAd() {
        // Rebuilt on every request so each log line carries the current config's platform id.
        TAG = adPlatConfig.platId+"---DBTApi Video Inters---";

        log("广告开始");

        time = System.currentTimeMillis();
        // Cleared before loading so onClosedAd reports a close only after this request's
        // onRecieveSuccess.
        isloaded=false;
        // adIdVals holds "appid,pid"; for example "a,b" gives appid "a" and pid "b".
        String[] ids = adPlatConfig.adIdVals.split(",");

        // Platform 521 ignores its configured ids and uses the pair "1","1", so the length and
        // emptiness checks below pass for it.
        if (521 == adPlatConfig.platId){
            ids = new String[]{"1", "1"};
        }

        // Platform 523 is never requested; false tells the caller no request was started.
        if (523 == adPlatConfig.platId){
            return false;
        }

        if (ids.length < 2){
            return false;
        }

        String appid = ids[0];
        String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
            return false;
        }

        // A context that is not an Activity would throw ClassCastException here and in every
        // callback that makes the same cast.
        if (ctx == null ||((Activity)ctx).isFinishing()){
            return false;
        }

        int[] apiIds = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId);

        // Element 1 of the array returned for this platform is the id handed to InsertView.
        final int apiId = apiIds[1];
        log("apiId : " + apiId);

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is built only once per adapter, so later requests reuse the apiId,
                // appid and pid from the first successful start.
                if (instertitial == null){
                    instertitial = new InsertView(ctx, apiId, appid, pid, mDBTDelegate);
                    instertitial.setRotate(false);
                }
                if (instertitial != null){
                    instertitial.load();
                }
            }
        });

        // True only means the load was posted; the outcome arrives later through mDBTDelegate.
        return true;

    }

    private boolean checkImeiFail()
    {
        if (!CommonUtil.checkIMEI(UserApp.getIMEI()))
        {
            return true;
        }
        return false;
    }

    /**
     * Receives every InsertView event, and each event is dropped once the activity is finishing.
     */
    DBTDelegate mDBTDelegate = new DBTDelegate() {
        @Override
        public void onRecieveFailed(View paramView, String paramString) {
            if (ctx == null ||((Activity)ctx).isFinishing()){
                return;
            }
            log("请求失败 " + paramString);
            notifyRequestAdFail(paramString);
        }

        @Override
        public void onRecieveSuccess(View paramView) {
            if (ctx == null ||((Activity)ctx).isFinishing()){
                return;
            }
            // Logs the load time in milliseconds since startRequestAd stamped time.
            log("请求成功  "+ (System.currentTimeMillis() -  time));
            isloaded =true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onClicked(View paramView) {
            log("点击  ");
            notifyClickAd();
        }

        @Override
        public void onCompleted(View paramView) {

        }

        @Override
        public void onDisplayed(View paramView) {
            log("展示成功  ");
            notifyShowAd();
        }

        @Override
        public void onClosedAd(View paramView) {
            log("onClosedAd isloaded : "+isloaded);
            // A close is reported only while the activity is alive and after a successful load in
            // the current request.
            if (ctx == null ||((Activity)ctx).isFinishing() || !isloaded){
                return;
            }
            log("关闭  ");
            notifyCloseAd();
        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }
    };

    /**
     * 广告开始展现
     */
    @Override
    public void startShowAd() {

        if (instertitial == null) {
            return;
        }

        if (ctx == null ||((Activity)ctx).isFinishing()){
            return;
        }

        // A view that already has a parent has been added before, and adding it again would throw
        // IllegalStateException.
        ViewGroup tView =  (ViewGroup)instertitial.getParent();
        if( tView != null){
            return;
        }
        ((Activity)ctx).addContentView(instertitial,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        instertitial.show();
    }

    /**
     * 广告是否准备好可以展现
     */
    @Override
    public boolean isLoaded() {
        // Readiness comes from the view's own state, not from the isloaded flag.
        if (instertitial != null) {
            return instertitial.isLoadAds();
        } else {
            return false;
        }
    }

    /**
     * 重置加载状态
     */
    @Override
    public void onFinishClearCache(){
        // After this, close callbacks are ignored until another load succeeds.
        isloaded =false;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(" onActivityResult");
        // Forwarded to the view only when an intent is present; the superclass is called in every
        // case.
        if (instertitial != null && data != null) {
            instertitial.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG+msg);
    }

}
