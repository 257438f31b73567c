/*
 * Requests one template (express) native ad from the ad SDK and hands the rendered view to the DAU
 * native pipeline. startRequestAd parses the app and slot ids, then posts to the UI thread, where
 * loadAd(appid, pid) builds a sized AdSlot and starts the load. The shared
 * mNativeExpressAdListener receives the result and passes the first ad to
 * loadAd(TTNativeExpressAd), which renders it. On render success, addAdInfo wraps the view and
 * notifyRequestAdSuccess delivers it, while load and render errors become notifyRequestAdFail. The
 * loaded ad stays in mTtNativeExpressAd until onFinishClearCache destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdExpressAdapter extends DAUNativeAdapter {

    /**
     * Platform id used only to seed TAG; log replaces TAG with the configured platId on every
     * call.
     */
    public final static int ADPLAT_ID = 681;
    private static String TAG = ADPLAT_ID + "------TTAd Express ";
    /**
     * Each addAdInfo call creates this container afresh; it holds the rendered express view and is
     * passed on as parent_view.
     */
    private FrameLayout mExpressContainer;
    /**
     * The last loaded ad, kept so onFinishClearCache can destroy it.
     */
    private TTNativeExpressAd mTtNativeExpressAd;

    public TTAdExpressAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd(int adIndex) {
        log("广告开始");
        // adIdVals must hold "appid,pid". split drops trailing empty strings, so "123," yields one
        // element and fails the length check, while ",456" yields an empty appid and fails the
        // emptiness check below.
        String[] ids = adPlatConfig.adIdVals.split(",");

        if (ids.length < 2) {
            return false;
        }

        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. ctx must be an Activity, or the cast in the enclosing
                // call throws ClassCastException.
                loadAd(appid,pid);
            }
        });
        // true means only that the load was scheduled; the outcome arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }

    private void loadAd(String appid, String pid) {
        // doublePop from the platform config is forwarded unchanged as the SDK download type.
        int downType = adPlatConfig.doublePop;
        AdSlot adSlot = getAdSlot(pid,downType);
        log(" 二次弹窗：" + downType);
        // A new TTAdNative is created on every request from the configured appid.
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        adNative.loadNativeExpressAd(adSlot, mNativeExpressAdListener);

    }

    /**
     * Shared by every request from this adapter. Both callbacks drop results once isTimeOut is set
     * or the Activity is finishing, so a response that arrives after requestTimeOut is not
     * reported.
     */
    TTAdNative.NativeExpressAdListener mNativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String  msg = "paramInt : "+paramInt+" paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty list is reported as a failure before the timeout and Activity
            // checks, unlike onError.
            if (ads == null || ads.size() < 1) {
                notifyRequestAdFail("请求失败");
                return;
            }
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ads.get(0) : " + ads.get(0));
            // Only the first ad is used, matching the single ad requested in getAdSlot.
            mTtNativeExpressAd = ads.get(0);
            loadAd(ads.get(0));
        }
    };

    /**
     * Success is reported only from onRenderSuccess, not from the load callback. A render failure
     * is reported as a failed request.
     */
    private void loadAd(TTNativeExpressAd info) {
        // Registered before render() is called below, so the render callbacks that decide success
        // or failure have a receiver.
        info.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                log(" onRenderSuccess width : " + width + " height : " + height);
                // addAdInfo places the rendered view in a new centered container and wraps it in a
                // one-element list.
                List<DAUNativeAdsInfo> infoList = addAdInfo(view);
                notifyRequestAdSuccess(infoList);

            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                log(" onRenderFail ");
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                notifyRequestAdFail("paramInt : " + i + " paramString : " + s);
            }

            @Override
            public void onAdShow(View view, int i) {
                log(" onAdShow ");
                // Show and click events are forwarded directly and are not gated on isTimeOut.
                notifyShowAd();
            }

            @Override
            public void onAdClicked(View view, int i) {
                log(" onAdClicked ");
                notifyClickAd();
            }
        });

        //调用render方法开始渲染广告
        info.render();

        // Dislike callbacks only log; choosing a reason neither removes the ad nor notifies the
        // core listener.
        info.setDislikeCallback((Activity)ctx, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                log(" onSelected ");
            }

            @Override
            public void onCancel() {
                log(" onCancel ");
            }
        });

    }

    /**
     * Builds the single DAUNativeAdsInfo handed to notifyRequestAdSuccess. Its own show, click and
     * remove callbacks only log, because show and click reach the core listener through the
     * express interaction listener instead. The content map carries the display name, the
     * container as parent_view and FeedAdsType.DATA_VIEW as type.
     */
    private List<DAUNativeAdsInfo> addAdInfo(View view) {
        List<DAUNativeAdsInfo> infoList = new ArrayList<>();
        DAUNativeAdsInfo infos = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("addAdInfo onShowNativeAd : ");
            }

            @Override
            public void onClickNativeAd(View view) {
                log("addAdInfo onClickNativeAd : ");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("addAdInfo onRemoveNativeAd : ");
            }
        });

        mExpressContainer = new FrameLayout(ctx);

        FrameLayout.LayoutParams expressParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT with CENTER gravity keeps the rendered view at its own size, centered in
        // whatever space the container is given.
        expressParams.gravity = Gravity.CENTER;
        mExpressContainer.addView(view, expressParams);

        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("ration_name", "头条模板");
        infoMap.put("parent_view", mExpressContainer);
        infoMap.put("type", FeedAdsType.DATA_VIEW);
        infos.setContent(infoMap);
        infos.setContent(infoMap);
        infoList.add(infos);
        log("addAdInfo " + "头条模板 : ");
        return infoList;
    }

    private AdSlot getAdSlot(String pid, int downType) {
        // Phone sizing takes a fraction of the screen width, floors it, converts it to dp and
        // derives the height from a fixed ratio. For a 1080 px screen at density 3: 1080/1.48 ≈
        // 729.7, floored to 729 px, gives about 243 dp wide and 243/1.69 ≈ 143.8 dp tall.
        double width = CommonUtil.getScreenWidth(UserApp.curApp())/1.48;
        float expressViewWidth = CommonUtil.px2dip(UserApp.curApp(),(float)Math.floor(width));
        float expressViewHeight = (float)(expressViewWidth/1.69);
        // Tablets overwrite the phone values with a narrower share of the screen width and a
        // slightly flatter ratio.
        if (DevicesUtils.isTabletDevice(UserApp.curApp())){
            log(" isTabletDevice: ");
            width = CommonUtil.getScreenWidth(UserApp.curApp())/1.74;
            expressViewWidth = CommonUtil.px2dip(UserApp.curApp(),(float)Math.floor(width));
            expressViewHeight = (float)(expressViewWidth/1.7);
        }
        log(" expressViewWidth: "+expressViewWidth+ "   expressViewHeight: "+expressViewHeight);
        // The accepted size passed here is in dp, and exactly one ad is asked for.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid) //广告位id
                .setSupportDeepLink(true)
                .supportRenderControl()
                .setAdCount(1)
                .setDownloadType(downType)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .build();
        return adSlot;
    }

    @Override
    public void onFinishClearCache() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread; the null check and the reset make repeated calls
                // harmless.
                if (mTtNativeExpressAd != null) {
                    mTtNativeExpressAd.destroy();
                    mTtNativeExpressAd = null;
                }
            }
        });
    }

    @Override
    public int getCostomSkipOutTime() {
        // Fixed custom timeout value reported to the base adapter for this platform.
        return 8000;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // finish() from the base adapter ends the request; callbacks that arrive later are
        // filtered by the isTimeOut checks in the listeners.
        finish();
    }

    private void log(String msg) {
        // The prefix comes from adPlatConfig.platId rather than ADPLAT_ID, so logs carry whichever
        // platform id the adapter was configured with.
        TAG = adPlatConfig.platId + "------TTAd Express ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
