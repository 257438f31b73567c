/*
 * Loads a batch of template-rendered native ads with NativeExpressAD2 and hands them to the
 * framework as DAUNativeAdsInfo entries after every ad in the batch has rendered. startRequestAd
 * skips tablets, parses "appid,pid", initializes the SDK through GDTAdApp and asks for reqCount
 * ads. The load listener renders each returned ad. Each render success wraps the ad view in a
 * RelativeLayout with a content map, and success is reported when the collected list reaches the
 * number of ads returned. The first render failure of a request reports the request as failed,
 * guarded by hasRenderFail.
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
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDTExpress2Adapter extends DAUNativeAdapter {

    public static final int ADPLAT_ID = 733;
    private static String TAG = "733------GDT Express2";

    private NativeExpressAD2 nativeAD;
    /**
     * Set on the first render failure and reset by each request, so a request reports at most one
     * render failure.
     */
    private boolean hasRenderFail = false;
    public GDTExpress2Adapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId +"------GDT Express2 ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean startRequestAd(int reqCount) {

        log("广告开始");

        // Tablets are refused before any config is parsed.
        if (DevicesUtils.isTabletDevice(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }

        hasRenderFail = false;
        String[] splitAdIDs = adPlatConfig.adIdVals.split(",");

        // adIdVals holds "appid,pid"; fewer than two fields means no request is made.
        if (splitAdIDs.length < 2) {
            return false;
        }

        String appid = splitAdIDs[0];
        String pid = splitAdIDs[1];

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid))
            return false;

        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;
        log("  appid : " + appid);
        log("  pid : " + pid);
        log(" reqCount : " + reqCount);

        // Initializes the SDK with this appid only if GDTAdApp has not been initialized already.
        GDTAdApp.getInstance().initSDK(ctx, appid);
        nativeAD = new NativeExpressAD2(ctx, pid, mNativeExpressADListener);

        // The ad size is set to width 340 and height 0, as passed to the SDK.
        nativeAD.setAdSize(340, 0);
        nativeAD.setBrowserType(BrowserType.Default);
        nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        // reqCount is only a request; success is counted against the number of ads actually
        // returned.
        nativeAD.loadAd(reqCount);
        return true;
    }

    @Override
    public void onFinishClearCache() {
        // Drops this adapter's references to the loader and to the load listener.
        if (mNativeExpressADListener != null) {
            mNativeExpressADListener = null;
        }
        if (nativeAD != null) {
            nativeAD= null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("gdt native requestTimeOut");
        // A timeout ends the adapter; callbacks that arrive later stop at the isTimeOut checks.
        finish();
    }

    NativeExpressAD2.AdLoadListener mNativeExpressADListener = new NativeExpressAD2.AdLoadListener() {
        @Override
        public void onNoAD(AdError paramAdError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorStr = String.format("GDT Express fail code:%s, msg:%s", paramAdError.getErrorCode(), paramAdError.getErrorMsg());
            DAULogger.LogDByDebug(errorStr);
            notifyRequestAdFail(errorStr);
        }
        @Override
        public void onLoadSuccess(List<NativeExpressADData2> refs) {

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A null or empty result is reported as a failed request.
            if (refs == null || refs.size() == 0) {
                notifyRequestAdFail("GDT request failed");
                return;
            }
            // Captured once so each render callback can compare the collected count against the
            // batch size.
            final int refSize = refs.size();
            log("  refs.size() : " + refSize);

            // Shared by every render callback of this batch; entries are added in the order
            // renders succeed.
            final List<DAUNativeAdsInfo> infos = new ArrayList<>();
            for (NativeExpressADData2 ref : refs) {
                // Each ad is rendered and then given its own listener, which reports clicks and
                // exposures for that ad.
                ref.render();
                ref.setAdEventListener(new AdEventListener() {

                    @Override
                    public void onClick() {

                        log("onClick");
                        notifyClickAd();
                    }

                    @Override
                    public void onExposed() {
                        log("onExposed");
                        // A show is reported on exposure, not when the render succeeds.
                        notifyShowAd();

                    }

                    @Override
                    public void onRenderSuccess() {
                        log("onRenderSuccess");
                        RelativeLayout viewGroup = new RelativeLayout(ctx);
                        DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                            @Override
                            public void onShowNativeAd(View v) {

                            }

                            @Override
                            public void onClickNativeAd(View v) {
                                log("onClickNativeAd");
                            }

                            @Override
                            public void onRemoveNativeAd(View v) {

                            }
                        });
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // Negative left and top padding of 15 dp pulls the ad view up and left
                        // inside its wrapper.
                        viewGroup.setPadding(-CommonUtil.dip2px(ctx,15), -CommonUtil.dip2px(ctx,15),0,0);
                        viewGroup.addView(ref.getAdView(), layoutParams);

                        HashMap<String, Object> content = new HashMap<>();
                        // The map carries a display name, the company key, the wrapper view under
                        // parent_view, and the FeedAdsType.DATA_VIEW type.
                        content.put("ration_name", "广点通");
                        content.put("company", "GDT");
                        content.put("parent_view", viewGroup);
                        content.put("type", FeedAdsType.DATA_VIEW);
                        dauAdsInfo.setContent(content);
                        infos.add(dauAdsInfo);
                        // With 3 ads, success fires once, after the third render succeeds, and
                        // carries all three entries. If any ad fails to render, the count never
                        // reaches refSize and no success is sent.
                        if (infos.size() == refSize) {
                            log("request success");
                            notifyRequestAdSuccess(infos);
                        }

                    }

                    @Override
                    public void onRenderFail() {
                        log("onRenderFail");
                        // Only the first render failure in a request is reported, even when
                        // several ads fail.
                        if (!hasRenderFail){
                            hasRenderFail = true;
                            notifyRequestAdFail("onRenderFail");
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // Closing a rendered ad only logs; the framework is not notified.
                        log("onAdClosed");

                    }
                });
            }
        }

        
    };

}
