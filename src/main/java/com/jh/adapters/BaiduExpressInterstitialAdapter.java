/*
 * Loads one Baidu feed ad through BaiduNativeManager and shows it as an interstitial. The ad is
 * drawn in a FeedNativeView inside a full-screen dimmed RelativeLayout overlay that has its own
 * close button. startRequestAd checks the "appid,pid" config, sets up the SDK once through
 * BaiduManagerHolder, and on the UI thread creates a manager and calls loadAd. mNativeLoadListener
 * stores the first response in adRes, sets isRquestSuccess, reports success and builds the
 * overlay. startShowAd attaches that overlay to the Activity and registers it for impressions and
 * clicks, and onFinishClearCache tears the overlay down and clears the shared fields.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.component.FeedNativeView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class BaiduExpressInterstitialAdapter extends DAUInterstitialAdapter {
    /**
     * log() overwrites this static prefix with adPlatConfig.platId before every use, so the
     * literal value is never printed, and all instances share whichever prefix was written last.
     */
    private static String TAG = "742------Baidu Express inter ";
    public static final int ADPLAT_ID = 742;

    private BaiduNativeManager mBaiduNativeManager;
    /**
     * Set true only in onNativeLoad. It is cleared when a request starts, on native or video
     * failure, and in onFinishClearCache, and isLoaded returns it unchanged.
     */
    private Boolean isRquestSuccess = false;
    /**
     * The first NativeResponse of the latest load, used for rendering, showing, impression
     * recording and click forwarding.
     */
    private NativeResponse adRes; //开发者获取广告数据的对象
    /**
     * Overlay built by initInterView. It is null until the first successful load and again after
     * onFinishClearCache, and startShowAd returns early while it is null.
     */
    private RelativeLayout intersRootView = null;

    public BaiduExpressInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Cleared first so that isLoaded reports false while the new request is pending.
        isRquestSuccess = false;
        // adIdVals must hold "appid,pid". For example "111,222" gives appid 111 and pid 222, while
        // a value with no comma splits into one part and returns false without requesting
        // anything.
        final String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and throughout the class, so it must be an Activity. A
        // finishing Activity rejects the request.
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }
        // The holder applies the app id only on its first init call in the process, so a different
        // appid passed later is ignored.
        BaiduManagerHolder.getInstance().init(ctx, appid);

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new manager is created for every request and replaces the previous one. The
                // true returned below only means the load was posted, and the result arrives
                // through mNativeLoadListener.
                mBaiduNativeManager = new BaiduNativeManager(ctx, pid);
                loadAd() ;
            }
        });
        return true;
    }

    private void loadAd() {
        // Dropping the old response means a failed load cannot leave a stale ad to be rendered or
        // clicked.
        adRes = null;
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        mBaiduNativeManager.loadFeedAd(requestParameters, mNativeLoadListener);
    }

    /**
     * Each outcome callback returns early once isTimeOut is set or the Activity is gone, so late
     * SDK answers after requestTimeOut report nothing.
     */
    BaiduNativeManager.NativeLoadListener mNativeLoadListener = new BaiduNativeManager.NativeLoadListener() {

        @Override
        public void onLoadFail(String s, String s1) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            String msg = "err s1" + s + "  s2" + s1;
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeLoad(List<NativeResponse> adList) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            // Only the first element is used, and a null list, an empty list or a null first
            // element counts as a failed request.
            if (adList == null || adList.isEmpty() || adList.get(0) == null) {
                String msg = "广告数据为空";
                log(msg);
                notifyRequestAdFail(msg);
                return;
            }
            log("onNativeAdLoaded");
            adRes = adList.get(0);
            isRquestSuccess = true;
            // Success is reported before initInterView builds the overlay, and startShowAd's null
            // check on intersRootView covers the moment before it exists.
            notifyRequestAdSuccess();
            initInterView();
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            isRquestSuccess = false;
            String msg = "nativeErrorCode:  " + nativeErrorCode;
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onVideoDownloadSuccess() {
            log("==onVideoDownloadSuccess==");
        }

        // 视频下载失败的回调
        @Override
        public void onVideoDownloadFailed() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            // A video download failure after a load also clears the ready flag and is reported as
            // a request failure.
            isRquestSuccess = false;
            String msg = "onVideoDownloadFailed:  ";
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onLpClosed() {
            // Closing the landing page is reported as closing the ad once the overlay is off screen.
            log(" onAdClose");
            if (intersRootView == null || intersRootView.getParent() == null) {
                notifyCloseAd();
            }
        }
    };

    /**
     * 开始渲染广告View
     *
     */
    private void initInterView() {
        // Detaches any earlier overlay from the screen; a fresh root replaces it rather than being
        // reused.
        removeAdView();
        FeedNativeView feedView = new FeedNativeView(ctx);
        if (feedView.getParent() != null) {
            ((ViewGroup) feedView.getParent()).removeView(feedView);
        }
        if (adRes != null) {
            // FeedNativeView.setAdData takes an XAdNativeResponse, so the response must be that
            // subtype or the cast throws ClassCastException.
            feedView.setAdData(((XAdNativeResponse) adRes));
        }

        feedView.setBackgroundColor(Color.WHITE);
        // The fixed id lets the close button's RelativeLayout.ABOVE rule anchor to this view.
        feedView.setId(1001);
        intersRootView = new RelativeLayout(ctx);
        // Alpha 180 out of 255 makes a dark scrim that is about 70% opaque.
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        RelativeLayout.LayoutParams ad_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The ad spans the width minus 10px on each side and is centred vertically.
        ad_params.setMargins(10, 0, 10, 0);
        ad_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            intersRootView.addView(feedView, ad_params);
            // The listener consumes every touch, so taps on the scrim never reach the Activity
            // underneath.
            intersRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        Drawable closeDraw = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        // The default button size is the intrinsic size of ic_ad_close, measured before position 2
        // swaps in the outer drawable.
        int clsebtnWidth = closeDraw.getIntrinsicWidth();
        int clsebtnheight = closeDraw.getIntrinsicHeight();
        // Any other position value keeps the default close drawable.
        if (adPlatConfig.clsbtnPosition == 1) {//内右
            closeDraw = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        } else if (adPlatConfig.clsbtnPosition == 2) { //外右
            closeDraw = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }
        String sizeStr = adPlatConfig.clsbtnSize;
        // Position 0 or a null size keeps the intrinsic size. Otherwise the first comma part is a
        // dp size: if dip2px turns "24" into 72, width and height are 72, and position 2 makes the
        // height 115 (72 × 1.6 truncated). A ratio of 0 or a non-numeric value keeps the intrinsic
        // size.
        if (adPlatConfig.clsbtnPosition != 0 && sizeStr != null) {
            String[] sizeStrt = sizeStr.split(",");
            try {
                float ratio = Float.valueOf(sizeStrt[0]);
                if (ratio != 0) {
                    clsebtnheight = clsebtnWidth = CommonUtil.dip2px(UserApp.curApp(), ratio);
                    if (adPlatConfig.clsbtnPosition == 2) { //外右
                        clsebtnheight *= 1.6;
                    }
                }
            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }
        }
        //关闭按钮
        RelativeLayout.LayoutParams layoutparamsBtn = new RelativeLayout.LayoutParams(
                clsebtnWidth, clsebtnheight);
        // The button sits above the feed view at the right edge, 10px in from the right and 10px
        // above the ad.
        layoutparamsBtn.addRule(RelativeLayout.ABOVE, feedView.getId());
        layoutparamsBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutparamsBtn.rightMargin = layoutparamsBtn.bottomMargin = 10;

        Button mButton = new Button(ctx);
        mButton.setBackgroundDrawable(closeDraw);
        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // Closing only detaches the overlay, which stays in intersRootView until
                // onFinishClearCache.
                removeAdView();
                notifyCloseAd();
            }
        });
        if (intersRootView != null) {
            intersRootView.addView(mButton, layoutparamsBtn);
        }
        // A tap on the ad content is forwarded to the SDK. The click reaches the core listener
        // through the AdInteractionListener set in reGistView.
        feedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adRes != null) {
                    adRes.handleClick(v);
                }
            }
        });
    }

    /**
     * 移除广告View
     */
    private void removeAdView() {
        // Does nothing when no overlay was built or it is not attached.
        if (intersRootView != null) {
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
        }
    }

    @Override
    public void startShowAd() {
        final Activity activity = (Activity) ctx;
        // Nothing can be shown until a load has built the overlay.
        if (activity == null || activity.isFinishing() || intersRootView == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Checked again on the UI thread because onFinishClearCache may null these fields
                // between posting and running.
                if (intersRootView != null && adRes != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    // A view that still has a parent cannot be added again (addView throws
                    // IllegalStateException), so any earlier attachment is removed first.
                    if (parent != null) {
                        parent.removeView(intersRootView);
                    }
                    ((Activity) ctx).addContentView(intersRootView, params);
                    // Registration happens after attaching so the SDK receives a view that is
                    // already on screen.
                    reGistView();
                }
            }
        });
    }

    private void reGistView() {

        if (intersRootView != null && adRes != null) {
            // The show is reported by onADExposed, not by startShowAd, so notifyShowAd depends on
            // the SDK confirming exposure.
            adRes.recordImpression(intersRootView);
            //注册广告
            adRes.registerViewForInteraction(intersRootView, new NativeResponse.AdInteractionListener() {

                @Override
                public void onAdClick() {
                    log(" onAdClick");
                    notifyClickAd();
                }

                @Override
                public void onADExposed() {
                    log(" onADExposed");
                    notifyShowAd();
                }

                @Override
                public void onADExposureFailed(int i) {
                    log(" onADExposureFailed");
                }

                @Override
                public void onADStatusChanged() {
                    log(" ==onADStatusChanged==");
                }

                @Override
                public void onAdUnionClick() {
                    log(" onAdUnionClick");
                    notifyClickAd();
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        // Stays true after the ad is shown, until the next request, a failure callback or
        // onFinishClearCache.
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        isRquestSuccess = false;
        if (intersRootView != null) {
            // Children are removed and the root is dropped, so the next load must build a new
            // overlay before anything can be shown.
            intersRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
            intersRootView = null;
        }

        if (adRes != null) {
            adRes = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Teardown goes through finish(), and the isTimeOut checks in the listener silence any
        // callbacks that arrive later.
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Baidu Express inter ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
