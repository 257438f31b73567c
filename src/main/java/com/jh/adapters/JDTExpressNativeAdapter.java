/*
 * Wraps a feed-ad SDK template ad as a native ad item for the DAU native framework. startRequestAd
 * parses "appid,pid" from the config, initialises the SDK and posts loadAd to the UI thread.
 * loadAd works out a template size from the screen and loads a FeedAd whose results come through
 * mJadListener. A successful render goes to initView, which wraps the ad view with an ad label and
 * reports it as a one-item DAUNativeAdsInfo list whose show callback calls feedAd.showAd.
 * onFinishClearCache destroys the FeedAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.feed.FeedAd;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JDTExpressNativeAdapter extends DAUNativeAdapter {

    // 广告商标识id
    public final static int ADPLAT_ID = 724;
    /**
     * Rebuilt from adPlatConfig.platId on every log call.
     */
    private static String TAG = ADPLAT_ID + "------JDT Express Native ";

    /**
     * Kept after loading so that the show callback built in initView and onFinishClearCache can
     * reach it; each loadAd replaces it.
     */
    private FeedAd feedAd;
    public JDTExpressNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);

    }


    @Override
    public boolean startRequestAd(int reqCount) {
        log(" 广告开始");
        String adid = adPlatConfig.adIdVals;
        // The first field is the app id and the second the placement id; with fewer than two
        // fields, or an empty one, the request returns false.
        String[] splitId = adid.split(",");
        if (splitId.length >= 2) {
            final String appid = splitId[0];
            final String pid = splitId[1];
            log("appid : " + appid);
            log(" pid : " + pid);
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }

            // ctx is cast to Activity throughout, so an Activity context is required.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            JDTAdApp.getInstance().initSDK(UserApp.curApp(), appid);
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(pid);
                }
            });
            return true;
        } else {
            return false;
        }

    }

    private void loadAd(String pid) {
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // 按屏幕尺寸计算模板宽高（px）
        float expressViewWidth = (float) Math.floor(CommonUtil.getScreenWidth(UserApp.curApp()) / 1.48);
        float expressViewHeight = (float) Math.floor(CommonUtil.getScreenHeight(UserApp.curApp()) / 4.67);
        // For a 1080×2340 px screen the scaled sizes are 729 and 501 px; at density 3 that is 243
        // × 167 dp.
        float width = CommonUtil.px2dip(UserApp.curApp(), expressViewWidth);
        float height = CommonUtil.px2dip(UserApp.curApp(), expressViewHeight);
        // The final ratio is always 1.79 or 1.75: in the example 243 / 167 ≈ 1.46 is not above
        // 1.8, so the height becomes 243 / 1.75 ≈ 138.9 dp.
        if (width / height > 1.8) { // 保证图片不被拉伸
            width = height * (1.79f);
        } else {
            height = width / 1.75f;
        }
        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(pid)
                .setSize(width, height) // 模板宽高尺寸 单位dp
                .setSupportDeepLink(true)
                .setCloseHide(true) // 是否显示关闭按钮
                .build();

        feedAd = new FeedAd((Activity) ctx, params, mJadListener);
        feedAd.loadAd();

    }

    /**
     * A load success sends a success with no list, and the ad list itself is sent later from
     * initView after rendering; both are dropped after a timeout or once the Activity is
     * finishing.
     */
    JadListener mJadListener = new JadListener() {
        @Override
        public void onAdLoadSuccess() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadSuccess 请求成功 ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(int i, String s) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadFailed 请求失败 load error code: " + i + " msg:" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onAdRenderSuccess(View view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdRenderSuccess 渲染成功");
            initView(view);
        }

        @Override
        public void onAdRenderFailed(int i, String s) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("渲染失败  error code:" + i + " msg:" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onAdClicked() {
            log(" onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdExposure() {
            log(" onAdExposure 成功展示");
            notifyShowAd();
        }

        // Dismissal is only logged and is not reported to the framework.
        @Override
        public void onAdDismissed() {
            log(" onAdDismissed 关闭广告");
        }
    };

    private void initView(View adView) {
        // A null rendered view is reported as a failure, and no list is sent.
        if (adView == null) {
            log("native null");
            notifyRequestAdFail("view null");
            return;
        }

        ViewGroup view = (ViewGroup) adView;
        // The id lets the label's layout rules refer to the ad view.
        view.setId(1001);
        List<DAUNativeAdsInfo> reqList = new ArrayList<>();
        DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {

            // The ad is shown only when the framework displays this item, and feedAd must not yet
            // have been cleared by onFinishClearCache.
            @Override
            public void onShowNativeAd(View paramView) {
                log(" show");
                feedAd.showAd(null);
            }

            @Override
            public void onClickNativeAd(View paramView) {
                log(" onClickNativeAd");

            }

            @Override
            public void onRemoveNativeAd(View paramView) {
                log(" onRemoveNativeAd");
            }
        });

        RelativeLayout rx = new RelativeLayout(ctx);

        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(10);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, view.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_END, view.getId());
        params.setMargins(4, 0, 0, 4);

        rx.addView(adView);
        rx.addView(tv_adStr, params);

        // The wrapped layout goes under "parent_view" and the item type FeedAdsType.DATA_VIEW
        // under "type", alongside the name and company keys.
        HashMap<String,Object> content = new HashMap<>();
        content.put("ration_name", "京东");
        content.put("company","JD");
        content.put("parent_view",rx);
        content.put("type", FeedAdsType.DATA_VIEW);
        dauAdsInfo.setContent(content);
        reqList.add(dauAdsInfo);
        log(" 广告请求成功");
        notifyRequestAdSuccess(reqList);

    }



    /**
     * 最终释放缓存
     */
    @Override
    public void onFinishClearCache() {
        // With no context the method returns at once, and the FeedAd is not destroyed.
        if (ctx == null) {
            return;
        }
        log(" onFinishClearCache");
        if (feedAd != null) {
            feedAd.destroy();

            feedAd = null;
        }
        if (mJadListener != null) {
            mJadListener = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();

    }

    private void log(String msg) {
        // Uses the configured platId rather than ADPLAT_ID, so log lines carry the platform id
        // from the config.
        TAG = adPlatConfig.platId + " ------JDT Express Native ";

        DAULogger.LogDByDebug(TAG + msg);
    }
}
