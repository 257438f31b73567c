/*
 * Requests native express feed ads through the NativeExpressAD SDK and hands them to the
 * DAUNativeAdapter framework as DAUNativeAdsInfo items. startRequestAd reads the app id and
 * placement id, initializes the SDK through GDTAdApp, and builds a new NativeExpressAD for each
 * request that asks for reqCount ads. mNativeExpressADListener receives the result. It wraps each
 * returned view in its own RelativeLayout, renders it, and reports the whole list in one
 * notifyRequestAdSuccess call. Click and exposure callbacks map to notifyClickAd and notifyShowAd,
 * while the remaining callbacks only log.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDTExpressAdapter extends DAUNativeAdapter {
    public final static int ADPLAT_ID = 103;
    private static String TAG = ADPLAT_ID + "------GDT Express";
    private NativeExpressAD nativeAD;

    public GDTExpressAdapter(Context context, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener adListener) {
        super(context, adzConfig, adPlatConfig, adListener);
    }

    private void log(String msg) {
        // TAG is static, so this overwrites it for every instance; each message carries the platId
        // of the adapter that logs it.
        TAG = adPlatConfig.platId + "------GDT Express ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean startRequestAd(int reqCount) {
        log("广告开始");
        if (DevicesUtils.isTabletDevice(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }
        String adIdVal = adPlatConfig.adIdVals;
        // Same "appid,placementId" format as the other GDT adapters; a value with no second
        // element is refused before the SDK is touched.
        String[] adids = adIdVal.split(",");
        if (adids.length < 2) {
            return false;
        }
        String appid = adids[0];
        String pid = adids[1];
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
            // Each refused path returns false, so the framework knows no load was issued and no
            // listener callback will follow.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log("  appid : " + appid);
                log("  pid : " + pid);
                log(" reqCount : " + reqCount);
                GDTAdApp.getInstance().initSDK(ctx, appid);
                // Full width with automatic height lets each express view size itself to its
                // container.
                ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
                // A new ad object is created for every request, replacing the previous reference.
                nativeAD = new NativeExpressAD(ctx, adSize, pid, mNativeExpressADListener);
                nativeAD.setBrowserType(BrowserType.Default);
                nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
                // reqCount is the number of ads asked for; the listener may receive fewer.
                nativeAD.loadAD(reqCount);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> refs) {
            if (!isTimeOut && !(ctx == null || ((Activity) ctx).isFinishing())) {
                // A null or empty list is reported as a failure rather than as an empty success.
                if (null == refs || refs.size() == 0) {
                    notifyRequestAdFail("GDT request failed");
                    return;
                }
                log("  refs.size() : " + refs.size());
                List<DAUNativeAdsInfo> adsInfoList = new ArrayList<>();
                for (NativeExpressADView ref : refs) {
                    // Each ad gets its own container, so every DAUNativeAdsInfo carries a parent
                    // view holding exactly one ad view.
                    RelativeLayout viewGroup = new RelativeLayout(ctx);
                    DAUNativeAdsInfo adsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                        // These callbacks only log; show and click are reported from the SDK's
                        // onADExposure and onADClicked instead.
                        @Override
                        public void onShowNativeAd(View view) {
                            log("onShowNativeAd");
                        }

                        @Override
                        public void onClickNativeAd(View view) {
                            log("onClickNativeAd");
                        }

                        @Override
                        public void onRemoveNativeAd(View view) {
                        }
                    });
                    HashMap<String, Object> map = new HashMap<>();
                    // The view is attached before render() is called; the render outcome arrives
                    // in onRenderSuccess or onRenderFail, which only log, so success is reported
                    // without waiting for rendering.
                    viewGroup.addView(ref);
                    ref.render();
                    map.put("ration_name", "广点通");
                    map.put("company", "GDT");
                    // The container, not the raw ad view, is what the framework receives under
                    // "parent_view".
                    map.put("parent_view", viewGroup);
                    map.put("type", FeedAdsType.DATA_VIEW);
                    adsInfo.setContent(map);
                    adsInfoList.add(adsInfo);
                }
                log("request success");
                // All wrapped ads are delivered in a single success call, in the order the SDK
                // returned them.
                notifyRequestAdSuccess(adsInfoList);

            } else {
                return;
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // Same guard as onADLoaded, so a late failure cannot be reported after a timeout.
            if (!isTimeOut && !(ctx == null || ((Activity) ctx).isFinishing())) {
                // With error code 1 and message "m", this produces "GDT Express fail code:1,
                // msg:m".
                String errorMsg = String.format("GDT Express fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
                DAULogger.LogDByDebug(errorMsg);
                notifyRequestAdFail(errorMsg);

            } else {
                return;
            }
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            log("onADClicked");
            notifyClickAd();
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {
            log("onADCloseOverlay");
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            log("onADClosed");
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            log("onADExposure");
            // Exposure, not onRenderSuccess, is what counts as the ad being shown.
            notifyShowAd();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            log("onADLeftApplication");
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {
            log("onADOpenOverlay");
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            log("onRenderFail");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            log("onRenderSuccess");
        }

    };

    @Override
    public void onFinishClearCache() {
        if (mNativeExpressADListener != null) {
            mNativeExpressADListener = null;
        }
        if (nativeAD != null) {
            nativeAD = null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("gdt native requestTimeOut");
        // Delegates cleanup to the base finish() when the framework's timeout fires.
        finish();
    }
}
