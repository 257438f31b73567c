/*
 * Loads one template feed ad from the KS ad SDK and shows it as a full-screen interstitial
 * overlay. startRequestAd parses the app and placement ids, initialises the SDK and starts a load,
 * and feedAdListener keeps the returned feed view in videoView and sets isLoad, which isLoaded
 * reports. startShowAd depends on that view: it adds a dimmed, touch-consuming root layout to the
 * activity, centres the ad view in it and places a close button above its right edge. Both the
 * close button and the template's dislike callback report notifyCloseAd and detach the overlay.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class KSTemplateNativeInterstitialAdapter extends DAUInterstitialAdapter {

    public static final int ADPLAT_ID = 719;
    private static String TAG = ADPLAT_ID + "------KS Template Native Inter  ";
    private KsFeedAd mKsFeedAd;
    private KsScene scene;
    /**
     * Feed view kept from the last successful load; startShowAd attaches it to a freshly built
     * container.
     */
    private View videoView;

    /**
     * Set by a successful load; cleared at the start of each request and on a load error.
     */
    private boolean isLoad;
    /**
     * Full-screen overlay added to the activity's content; it is rebuilt on each show.
     */
    private RelativeLayout interRootView;
    /**
     * Holds the ad view inside the overlay; its id 100 anchors the close button.
     */
    private RelativeLayout tempContainer;

    public KSTemplateNativeInterstitialAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                   DAUInterstitialCoreListener listener) {
        //传入context，后台配置的广告参数池，以及监听
        super(context, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Reset first so isLoaded reports false while a new load is pending, including when this
        // method returns false below.
        isLoad = false;
        //获取后台配置参数
        String[] adstr = adPlatConfig.adIdVals.split(",");
        // adIdVals must hold at least "appid,pid"; any parts after the second are ignored.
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

        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        // Init
        KSAdApp.getInstance().initSDK(ctx, appid);

        if (mKsFeedAd != null) {
            mKsFeedAd = null;
        }

        if (scene == null) {
            // Scene width is the screen width less 10 pixels, e.g. 1080 becomes 1070; because the
            // scene is cached, this is computed only once.
            int  width = CommonUtil.getScreenWidth(ctx) - 10;

            scene = new KsScene.Builder(Long.parseLong(pid)).width(width).adNum(1).build();
        }
        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }
        // Returning true only means the load started; the result arrives in feedAdListener.
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, feedAdListener);
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");

        Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing() == true) {
            return;
        }

        // An overlay from an earlier show is detached before a new one is built, so repeated calls
        // do not stack overlays.
        if (interRootView != null) {
            ViewGroup parent = (ViewGroup) interRootView.getParent();
            if (parent != null) {
                parent.removeView(interRootView);
            }
            interRootView = null;
        }

        interRootView = new RelativeLayout(ctx);
        // Consuming every touch keeps taps from reaching the screen beneath the overlay.
        interRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Alpha 160 of 255 gives roughly 63% opaque black.
        interRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));


        RelativeLayout.LayoutParams interRootViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // addContentView layers the overlay on top of the activity's existing content.
        activity.addContentView(interRootView, interRootViewLayoutParams);

        if (tempContainer != null) {
            ViewGroup parent = (ViewGroup) tempContainer.getParent();
            if (parent != null) {
                parent.removeView(tempContainer);
            }

            tempContainer = null;
        }

        tempContainer = new RelativeLayout(ctx);
        // The container is 5 pixels narrower than the screen, e.g. 1075 on a 1080-pixel screen,
        // and is centred; its height follows the ad view.
        int w = CommonUtil.getScreenWidth(ctx) - 5;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        tempContainer.setId(100);
        interRootView.addView(tempContainer, layoutParams);
        // videoView comes from the last load, so a show relies on a successful onFeedAdLoad having
        // set it.
        tempContainer.addView(videoView);


        // The close icon is looked up by resource name at runtime through CtUrlHelper.getIdByName.
        Drawable drawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_ad_close_outview"));
        Button close = new Button(ctx);
        close.setBackgroundDrawable(drawable);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                log("自定义关闭按钮 onClick  ");

                // Close is reported before the overlay is removed from the activity.
                notifyCloseAd();
                ViewGroup parent = (ViewGroup) interRootView.getParent();
                if (parent != null) {
                    parent.removeView(interRootView);
                }

            }
        });
        RelativeLayout.LayoutParams adclose = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button sits just above the container and lines up with its right edge, which is why
        // the container needs an id.
        adclose.addRule(RelativeLayout.ALIGN_RIGHT, tempContainer.getId());
        adclose.addRule(RelativeLayout.ABOVE, tempContainer.getId());
        interRootView.addView(close, adclose);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // 这里一定要写，做超时处理
        finish();
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    @Override
    public void onFinishClearCache() {
        // Releases the ad and listener references; videoView and the overlay views are left as
        // they are.
        if (feedAdListener != null) {
            feedAdListener = null;
        }
        if (mKsFeedAd != null) {
            mKsFeedAd = null;
        }
    }

    /**
     * Both callbacks drop results that arrive after a timeout or once the activity is gone or
     * finishing.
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
            isLoad = false;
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
            // Only the first ad is used, matching the single ad the scene asks for.
            mKsFeedAd = ksFeedAds.get(0);

            // 设置视频广告时 feed流中静音和可选功能
            KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(false)
                    .dataFlowAutoStart(false)

                    .build();
            mKsFeedAd.setVideoPlayConfig(videoPlayConfig);

            //获取视频广告view
            View view = mKsFeedAd.getFeedView(ctx);
            //如果图片或者视频为空，按失败处理。
            if (view == null) {
                String  errorMessage = "广告图片或视频为空";
                log(errorMessage);
                //返回失败回调
                notifyRequestAdFail(errorMessage);
                return;
            }
            // videoView is replaced only after a non-null view is obtained, so a failed load
            // leaves the previous view in place.
            if (videoView != null) {
                videoView = null;
            }
            videoView = view;

            // isLoad is set before the interaction listener and the success notification, so
            // isLoaded already reports true when the success callback runs.
            isLoad = true;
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
                    // Dislike on the template works as a close: it reports notifyCloseAd and
                    // detaches the overlay, the same as the custom close button.
                    log("onDislikeClicked");
                    log("模板关闭按钮 onClick  ");
                    notifyCloseAd();
                    ViewGroup parent = (ViewGroup) interRootView.getParent();
                    if (parent != null) {
                        parent.removeView(interRootView);
                    }
                }
            });

            //返回成功回调
            notifyRequestAdSuccess();

            log("onTemplateAdLoaded");
        }
    };

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
