/*
 * Adapts one native feed ad from the Ks ad SDK into the generic DAUNativeAdapter flow.
 * startRequestAd reads an "appid,pid" pair from the platform config, initialises the SDK through
 * KSAdApp and starts an asynchronous load with nativeAdListener. On load, the first ad's fields
 * are copied into a key/value map inside a DAUNativeAdsInfo and reported through
 * notifyRequestAdSuccess. When the host later shows that info, onShowNativeAd hands the host's
 * view to registerView, which binds it to the SDK so that clicks and impressions reach
 * notifyClickAd and notifyShowAd. Results arriving after a timeout or after the Activity is
 * finishing are dropped.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.ad.FeedAdsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KSNativeAdapter extends DAUNativeAdapter {
    public final static int ADPLAT_ID = 720;
    public final static int ADPLAT_ID2 = 711;
    /**
     * Prefix put in front of every debug message written by log(), so output from this adapter can
     * be told apart from other adapters.
     */
    private static String TAG = ADPLAT_ID + "------KS Native ";
    /**
     * The ad being worked on: cleared at the start of each request, set to the first loaded ad,
     * and set again on show so registerView acts on the ad the host actually displays.
     */
    private KsNativeAd mKsNativeAd;

    /**
     * Built lazily on the first request and then reused, so a later request keeps the pid from the
     * first one even if the config changes.
     */
    private KsScene scene;
    public KSNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener adapterListener) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);

    }

    @Override
    public boolean startRequestAd(int count) {
        log("广告开始");
        // adIdVals must hold at least two comma-separated parts, e.g. "123,456" gives appid "123"
        // and pid "456"; any parts after the second are ignored.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String appid = adIds[0];
        String pid = adIds[1];

        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in every callback, so the adapter must be built with an
        // Activity context or the cast throws.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        //初始化再获取广告
        KSAdApp.getInstance().initSDK(ctx, appid);

        // Dropping the previous ad means a stale ad is never reused if this load fails.
        if (mKsNativeAd != null) {
            mKsNativeAd = null;
        }

        if (scene == null) {
            // pid must be a decimal number, since Long.parseLong throws NumberFormatException
            // otherwise; adNum(1) asks the SDK for a single ad.
            scene = new KsScene.Builder(Long.parseLong(pid))
                    .adNum(1)
                    .build();
        }

        // Returning false tells the caller no request was started, so no callback will follow.
        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);

        return true;
    }
    /**
     * Callbacks for the asynchronous load; each one first checks isTimeOut and the Activity state,
     * so a result that arrives after requestTimeOut or after the screen closes is ignored.
     */
    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {
        @Override
        public void onError(int code, String msg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String log = "onError code: " + " " + code + "  msg:  " + msg;
            log(log);
            notifyRequestAdFail(log);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> ads) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // A null or empty list counts as a failed request, not an empty success.
            if (ads == null || ads.isEmpty()) {
                String log = "广告数据为空";
                log(log);
                notifyRequestAdFail(log);
                return;
            }
            log("广告成功" + " " + " refs.size() : " + ads.size());
            // Only the first ad is used, matching the adNum(1) request.
            mKsNativeAd = ads.get(0);
            // Captured locally because mKsNativeAd can be replaced by a later request; the show
            // callback restores this exact ad before registering.
            final KsNativeAd loadedAd = mKsNativeAd;

            // Stays empty when the image list is null or empty or the first image is null or
            // invalid; the ad is still reported, only without an image URL.
            String imgUrl = "";
            if (mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0) {
                KsImage ksImage = mKsNativeAd.getImageList().get(0);
                if (ksImage != null && ksImage.isValid()) {
                    imgUrl = ksImage.getImageUrl();
                }
            }
            log("imgUrl:  " + imgUrl);

            log("getAdDescription:  " + mKsNativeAd.getAdDescription());
            log("getActionDescription:  " + mKsNativeAd.getActionDescription());
            log("getAdSource:  " + mKsNativeAd.getAdSource());
            log("getMaterialType:  " + mKsNativeAd.getMaterialType());
            log("getInteractionType:  " + mKsNativeAd.getInteractionType());

            List<DAUNativeAdsInfo> dauNativeAdsInfos = new ArrayList<>();
            DAUNativeAdsInfo dauNativeAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                @Override
                public void onShowNativeAd(View v) {
                    log("onShowNativeAd" + " " + "v:" + v.toString());
                    mKsNativeAd = loadedAd;
                    registerView(v);
                }
                @Override
                public void onClickNativeAd(View v) {
                    log("onClickNativeAd" + "  " + "v:" + v.toString());
                }
                @Override
                public void onRemoveNativeAd(View v) {
                    log("onRemoveNativeAd");
                }
            });
            HashMap<String, Object> hashMap = new HashMap<>();
            // Type 2 uses the ad source as title; type 1 uses the app name and adds icon_url. Any
            // other type adds nothing, so an empty list is passed to notifyRequestAdSuccess.
            switch (mKsNativeAd.getInteractionType()) {
                case 2://浏览器类
                    hashMap.put("ration_name", "快手");
                    hashMap.put("company", "ks");
                    hashMap.put("type", FeedAdsType.DATA);
                    hashMap.put("title",  mKsNativeAd.getAdSource());
                    hashMap.put("sub_title", mKsNativeAd.getAdDescription());
                    hashMap.put("img_url", imgUrl);
                    hashMap.put("click_button_txt", mKsNativeAd.getActionDescription());
                    dauNativeAdsInfo.setContent(hashMap);
                    dauNativeAdsInfos.add(dauNativeAdsInfo);
                    break;
                case 1:  //下载类
                    hashMap.put("ration_name", "快手");
                    hashMap.put("company", "ks");
                    hashMap.put("type", FeedAdsType.DATA);
                    hashMap.put("title", mKsNativeAd.getAppName());
                    hashMap.put("sub_title", mKsNativeAd.getAdDescription());
                    hashMap.put("img_url", imgUrl);
                    hashMap.put("icon_url",  mKsNativeAd.getAppIconUrl());
                    hashMap.put("click_button_txt", mKsNativeAd.getActionDescription());
                    dauNativeAdsInfo.setContent(hashMap);
                    dauNativeAdsInfos.add(dauNativeAdsInfo);
                    break;
            }
            // Reached for every interaction type, including ones the switch does not handle.
            notifyRequestAdSuccess(dauNativeAdsInfos);
            log("onNativeAdLoaded");
        }
    };

    /**
     * v must be a ViewGroup. Only its direct children are registered as click targets, not deeper
     * descendants. mKsNativeAd must be set, so onShowNativeAd sets it to the shown ad first.
     */
    private void registerView(View v){
        ViewGroup viewGroup = (ViewGroup) v;
        int childCount = viewGroup.getChildCount();
        log("registerView: child count:" + childCount);
        // 注册可交互按钮
        List<View> clickViewList = new ArrayList<>();
        // Each direct child is added, so a tap on any first-level element counts as an ad click.
        for(int i = 0; i < childCount;i++){
            clickViewList.add(viewGroup.getChildAt(i));
        }
        // 注册需要交互的view容器和相应的点击事件
        mKsNativeAd.registerViewForInteraction(viewGroup, clickViewList, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                // The SDK's ad argument is checked so that a callback without an ad is not counted
                // as a click.
                if(ksNativeAd != null){
                    log(" onAdClicked" + " 点击广告");
                    notifyClickAd();
                }
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                // Impressions are reported only after the SDK confirms the ad was shown, not when
                // the host calls onShowNativeAd.
                if(ksNativeAd != null){
                    log(" onAdShow" + " 展示广告");
                    notifyShowAd();
                }
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                // 返回true自行实现dialog，否则走外部sdk的实现
                return false;
            }
        });
    }
    @Override
    public void onFinishClearCache() {
        // Dropping the listener and the ad releases them once the adapter is done;
        // nativeAdListener is null after this, so it must not be passed to another load.
        if (nativeAdListener != null) {
            nativeAdListener = null;
        }
        if (mKsNativeAd != null) {
            mKsNativeAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // isTimeOut is checked by the load callbacks, so any response after this point is ignored.
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
