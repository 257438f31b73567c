/*
 * Requests one template feed ad from the KS ad SDK and hands it to the native-ad pipeline as a
 * ready-made view. startRequestAd reads the app id and placement id from adIdVals, initialises the
 * SDK through KSAdApp and starts a load whose result arrives later in feedAdListener. On success
 * the listener wraps the SDK's feed view in a RelativeLayout with a small ad label, forwards click
 * and show events to notifyClickAd and notifyShowAd, and reports the container in a
 * DAUNativeAdsInfo content map. Errors, empty results and a null view go to notifyRequestAdFail,
 * while results that arrive after a timeout or once the activity is finishing are dropped.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 快手模板原生广告
 */
public class KSTemplateNativeAdapter extends DAUNativeAdapter {

    public static final int ADPLAT_ID = 719;
    private static String TAG = ADPLAT_ID + "------KS Template Native ";
    /**
     * Ad from the latest successful load; it is cleared at each new request and by
     * onFinishClearCache.
     */
    private KsFeedAd mKsFeedAd;
    /**
     * Built on the first request that reaches it and then reused, so the placement id and width
     * from that pass apply to every later load.
     */
    private KsScene scene;

    public KSTemplateNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                 DAUNativeCoreListener adapterListenerImpl) {
        //传入context，后台配置的广告参数池，以及监听
        super(ctx, adzConfig, adPlatConfig, adapterListenerImpl);
    }

    @Override
    public boolean startRequestAd(int count) {
        log("广告开始");
        //获取后台配置参数
        String[] adstr = adPlatConfig.adIdVals.split(",");
        // adIdVals is read as "appid,pid"; fewer than two comma-separated parts rejects the
        // request, and any parts after the second are ignored.
        if (adstr.length < 2) {
            return false;
        }
        String appid = adstr[0];
        String pid = adstr[1];

        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // A missing or finishing activity fails the request before the SDK is touched; the context
        // is used as an Activity here and in both load callbacks.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        // Init
        KSAdApp.getInstance().initSDK(ctx, appid);

        if (mKsFeedAd != null) {
            mKsFeedAd = null;
        }

        if (scene == null) {
            // Scene width is the screen width divided by 1.48 and rounded down, e.g. a 1080-pixel
            // screen gives 1080 / 1.48 = 729.7, so 729.
            int with = (int) Math.floor(CommonUtil.getScreenWidth(UserApp.curApp()) / 1.48);
            // pid must be numeric, or Long.parseLong throws NumberFormatException; adNum(1) asks
            // for a single ad.
            scene = new KsScene.Builder(Long.parseLong(pid)).width(with).adNum(1).build();
        }
        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }
        // Returning true only means the load was started; success or failure is reported later
        // from feedAdListener.
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, feedAdListener);
        return true;
    }

    @Override
    public void onFinishClearCache() {
        if (feedAdListener != null) {
            feedAdListener = null;
        }
        if (mKsFeedAd != null) {
            mKsFeedAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // Late load callbacks are filtered separately by the isTimeOut checks in feedAdListener.
        log("requestTimeOut");
        // 这里一定要写，做超时处理
        finish();
    }

    /**
     * Receives the outcome of loadConfigFeedAd; both callbacks return early on timeout or a gone
     * activity, so nothing is built or reported late.
     */
    KsLoadManager.FeedAdListener feedAdListener = new KsLoadManager.FeedAdListener() {
        /**
         *  feed 流广告加载失败的回调
         * */
        @Override
        public void onError(int errorCode, String msg) {
            //做了是否已经超时的判断和activity当前状态的判断，防止在广告失败回调中更新UI
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String  message = "onError code:  " + errorCode  + "  msg:  " + msg;
            log(message);
            notifyRequestAdFail(message);
        }

        /**
         *  feed 流 广告加载完成的回调
         * */
        @Override
        public void onFeedAdLoad(@Nullable List<KsFeedAd> ksFeedAds) {
            //做了是否已经超时的判断和activity当前状态的判断，防止在广告回调中更新UI
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            //若果返回是空或者没有数据，按失败处理
            if (ksFeedAds == null || ksFeedAds.isEmpty()) {
                String message = "广告数据为空";
                log(message);

                notifyRequestAdFail(message);
                return;
            }
            //拿到快手广告
            String  message = "广告成功  refs.size() : " + ksFeedAds.size();
            log(message);
            // Only the first ad is used, which matches the single ad the scene asks for.
            mKsFeedAd = ksFeedAds.get(0);

            // 设置视频广告时 feed流中静音和可选功能
            KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(false)
                    .dataFlowAutoStart(false)

                    .build();
            mKsFeedAd.setVideoPlayConfig(videoPlayConfig);
            //获取视频广告view
            View videoView = mKsFeedAd.getFeedView(ctx);
            //如果图片或者视频为空，按失败处理。
            if (videoView == null) {
                String  errorMessage = "广告图片或视频为空";
                log(errorMessage);
                //返回失败回调
                notifyRequestAdFail(errorMessage);
                return;
            }

            // The SDK view is wrapped so a label can be overlaid on it; the container gets id 1001
            // so the label's layout rules can refer to it.
            RelativeLayout tempContainer = new RelativeLayout(ctx);
            tempContainer.addView(videoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            tempContainer.setId(1001);

            TextView tv_adStr = new TextView(ctx);
            // Label background is dark gray at alpha 180 of 255, about 71% opaque, behind 10sp
            // white text.
            tv_adStr.setBackgroundColor(Color.argb(180, 30,30, 30));
            tv_adStr.setTextColor(Color.WHITE);
            tv_adStr.setTextSize(10);
            tv_adStr.setText("广告");
            RelativeLayout.LayoutParams layoutParamsAdStr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label is pinned to the container's bottom-end corner, with a 4-pixel left margin
            // and a 4-pixel bottom margin.
            layoutParamsAdStr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, tempContainer.getId());
            layoutParamsAdStr.addRule(RelativeLayout.ALIGN_PARENT_END, tempContainer.getId());
            layoutParamsAdStr.setMargins(4, 0, 0, 4);
            tempContainer.addView(tv_adStr, layoutParamsAdStr);

            //返回成功回调
            notifyRequestAdSuccess();

            //设置监听
            mKsFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                //当广告被点击的时候出发回调
                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    //返回广告点击回调
                    notifyClickAd();
                }

                //当广告展示的时候出发回调
                @Override
                public void onAdShow() {
                    log("onAdShow");
                    notifyShowAd();
                }

                //当用户不喜欢广告的时候出发回调
                @Override
                public void onDislikeClicked() {
                    // Dislike is only logged; the view stays in place and nothing is reported
                    // upstream.
                    log("onDislikeClicked");
                }
            });

            // The ad is reported a second time, now as a one-item list carrying the container;
            // these info callbacks only log, since show and click already reach the base class
            // through the SDK interaction listener.
            List<DAUNativeAdsInfo> infos = new ArrayList<>();
            DAUNativeAdsInfo info = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                @Override
                public void onShowNativeAd(View view) {
                    log("onShowNativeAd" + view.toString());
                }

                @Override
                public void onClickNativeAd(View view) {
                    log("onClickNativeAd");
                }

                @Override
                public void onRemoveNativeAd(View view) {
                    log("onRemoveNativeAd");
                }
            });
            // parent_view holds the wrapped container and type is FeedAdsType.DATA_VIEW, so the
            // entry carries a prebuilt view.
            HashMap<String, Object> content = new HashMap<>();
            content.put("ration_name", "快手");
            content.put("company", "ks");
            content.put("parent_view", tempContainer);//data view
            content.put("type", FeedAdsType.DATA_VIEW); //type view/data
            info.setContent(content);
            infos.add(info);
            notifyRequestAdSuccess(infos);
            log("onTemplateAdLoaded");
        }
    };

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
