/*
 * Shows an interstitial ad built from a single native ad loaded through the qq.e native SDK, drawn
 * as a custom full-screen overlay on the host activity. startRequestAd reads an app id and unit
 * id, then asks for one ad. The load listener keeps the first ad. For pattern-type-2 ads it waits
 * for a Volley fetch of the icon before reporting success; for other types it reports success at
 * once. The isRquestSuccess flag is shared by the callbacks, isLoaded, startShowAd and closeAd.
 * startShowAd builds and attaches the view tree on the UI thread; closeAd and onFinishClearCache
 * undo that work.
 */
package com.jh.adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.TypeUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @description Gdt native-v2 sdk 插屏广告实现
 */

public class GDTNative2IntersNew3Adapter extends DAUInterstitialAdapter {

    /**
     * Used only to seed TAG before the first log call; log() then rebuilds TAG from
     * adPlatConfig.platId.
     */
    public static final int ADPLAT_ID = 771;

    /**
     * Timestamp taken in startRequestAd, used only to log how many milliseconds the load took.
     */
    private long time = 0;
    private VolleySingleton singleton;
    /**
     * Kept so onFinishClearCache can cancel an icon fetch that is still pending.
     */
    private ImageRequest imageRequest;
    /**
     * Created in initIntersView only for pattern-type-2 ads, and bound in bindMediaView after the
     * overlay is attached.
     */
    private MediaView mMediaView;

    /**
     * Full-screen overlay; a new one is built on each initIntersView call and it is set to null by
     * onFinishClearCache.
     */
    private RelativeLayout intersRootView = null;

    /**
     * Static, so every instance shares it, and each log call reassigns it.
     */
    private static String TAG = ADPLAT_ID + "------GDT Native 2.0 Inters New3 ";

    /**
     * Created in startRequestAd on the calling thread; startShowAd uses it to post the
     * close-button reveal, so a request must come before a show.
     */
    private Handler mHander;

    //是否请求成功
    private boolean isRquestSuccess = false;

    private ImageView closeImg;
    /**
     * Bottom button frame; it is the target of both scale animators and one of the views
     * registered as clickable.
     */
    private FrameLayout action;
    /**
     * Both animators are stored so cancelAnimators can stop them on close or cleanup.
     */
    private ObjectAnimator mScaleYAnimator;
    private ObjectAnimator mScaleXAnimator;

    public GDTNative2IntersNew3Adapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adapterListener) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);
    }

    /**
     * Returns false without requesting on a tablet, when adIdVals lacks two comma-separated
     * non-empty parts, or when the activity is gone. For example, "123,456" gives app id "123" and
     * unit id "456". Returning true only means a load started; the outcome arrives through
     * mNativeADUnifiedListener.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (DevicesUtils.isTabletDevice(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }
        // Cleared first so isLoaded reports false until the new ad has fully arrived.
        isRquestSuccess = false;
        String[] appIdAndUnionIdKay = adPlatConfig.adIdVals.split(",");
        time = System.currentTimeMillis();
        if (appIdAndUnionIdKay.length < 2) {
            return false;
        }
        String appId = appIdAndUnionIdKay[0];
        String unionId = appIdAndUnionIdKay[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unionId)) {
            return false;
        }
        // ctx is cast to Activity here and throughout the class, so the adapter expects an
        // Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The SDK is initialised with the app id before the NativeUnifiedAD is created below.
        GDTAdApp.getInstance().initSDK(ctx, appId);
        log(" appid : " + appId);
        log(" pid : " + unionId);
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        mAdManager = new com.qq.e.ads.nativ.NativeUnifiedAD(ctx, unionId, mNativeADUnifiedListener);
        mAdManager.setVideoADContainerRender(1);
        mAdManager.setVideoPlayPolicy(1);
        // Asks for one ad; onADLoaded uses only the first entry in any case.
        mAdManager.loadData(1); //请求广告数量
        return true;
    }

    private com.qq.e.ads.nativ.NativeUnifiedAD mAdManager;
    private com.qq.e.ads.nativ.NativeUnifiedADData mAdData;
    com.qq.e.ads.nativ.NativeADUnifiedListener mNativeADUnifiedListener = new com.qq.e.ads.nativ.NativeADUnifiedListener() {
        // Every callback in this listener returns early once isTimeOut is set or the activity is
        // finishing, so late results after a timeout notify nothing.
        @Override
        public void onADLoaded(List<com.qq.e.ads.nativ.NativeUnifiedADData> ads) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ads == null || ads.size() == 0) {
                log(" ads is null or size = 0");
                isRquestSuccess = false;
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }
            log("广告成功  ads.size() : " + ads.size());
            // Only the first ad is used; it is the data that initIntersView, bindMediaView and
            // onResume read later.
            mAdData = ads.get(0);
            // For pattern type 2, success waits on the icon download. If the bitmap comes back
            // null, this path sends neither success nor failure.
            if (mAdData.getAdPatternType() == 2) {
                //视频素材，先加载icon
                String url = mAdData.getIconUrl();
                log("广告成功  视频 IconUrl: " + url);
                // Width and height limits of 0 make Volley decode the icon at full size as
                // RGB_565. The bitmap itself is dropped, because it serves only as a readiness
                // check.
                imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        if (bitmap == null) {
                            return;
                        }
                        log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                        isRquestSuccess = true;
                        notifyRequestAdSuccess();
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log("网络图片请求失败");
                        isRquestSuccess = false;
                        notifyRequestAdFail("网络图片请求失败");
                    }
                });
                // Queued on the shared Volley queue, which delivers its responses on the main
                // thread.
                singleton.addToRequestQueue(imageRequest);
            } else {
                // Ads of other pattern types need no download, so success is reported as soon as
                // the load returns.
                log("图文素材请求成功，耗时：" + (System.currentTimeMillis() - time));
                isRquestSuccess = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onNoAD(com.qq.e.comm.util.AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Both the SDK error code and its message go into the failure reason given to the
            // listener.
            String msg = String.format("fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            log(msg);
            isRquestSuccess = false;
            notifyRequestAdFail(msg);
        }

    };

    /**
     * 初始化广告视图
     */
    private void initIntersView() {
        // Builds the overlay for mAdData. Each size and margin is a value from a 1080-wide design
        // scaled by screenWidth/1080; on a 720-pixel screen, for example, a 224 margin becomes
        // 149. It is rebuilt on every show and does nothing if there is no ad or the activity is
        // finishing.
        log("网络图片请求成功");
        if (mAdData == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        intersRootView = new RelativeLayout(ctx);

        //层级布局
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        //加上这个Touch事件，广告容器层就点击不透了
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        float screenWidth = BaseActivityHelper.getScreenWidth(ctx);

        int containerId = CtUrlHelper.getIdByName("drawable", "native_new3_container");
        Drawable containerDrawable = ctx.getResources().getDrawable(containerId);
        // The scale makes the container span the full screen width while keeping its aspect ratio.
        // For example, with a 1080 screen and a 540×800 drawable, the scale is 2 and the size
        // becomes 1080×1600.
        float scaleX = screenWidth * 1080 / 1080f / containerDrawable.getIntrinsicWidth();

        Size containerImgSize = new Size();
        containerImgSize.width = (int) (containerDrawable.getIntrinsicWidth() * scaleX);
        containerImgSize.height = (int) (containerDrawable.getIntrinsicHeight() * scaleX);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(containerImgSize.width, containerImgSize.height);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        containerParams.setMargins(0, (int) (30 * screenWidth / 1080f), 0, 0);

        NativeAdContainer container = new NativeAdContainer(ctx);
        container.setBackground(containerDrawable);
        intersRootView.addView(container, containerParams);

        //上方背影
        int topId = CtUrlHelper.getIdByName("drawable", "native_new3_top");
        Drawable topDrawable = ctx.getResources().getDrawable(topId);

        Size tempImgSize1 = new Size();

        // The top banner is scaled to a width of 994 design pixels, keeping the drawable's ratio.
        float scaleX1 = (994 * screenWidth / 1080f) / topDrawable.getIntrinsicWidth();

        tempImgSize1.width = (int) (topDrawable.getIntrinsicWidth() * scaleX1);
        tempImgSize1.height = (int) (topDrawable.getIntrinsicHeight() * scaleX1);
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(tempImgSize1.width, tempImgSize1.height);
        topParams.gravity = Gravity.TOP | Gravity.CENTER;
        topParams.setMargins(0, (int) (224 * screenWidth / 1080f), 0, 0);

        FrameLayout top = new FrameLayout(ctx);
        top.setBackground(topDrawable);
        container.addView(top, topParams);

        int textlen = 6;

        DAULogger.LogDByDebug(TAG + " request success mAdData.getTitle() : " + mAdData.getTitle());
        String title = "游戏使人快乐";
        // A null title keeps the default text. A longer title is cut by substring(0, textlen - 1):
        // "ABCDEFGH" becomes "ABCDE", while a six-character title is kept whole.
        if (mAdData.getTitle() != null) {
            title = mAdData.getTitle();
            if (title.length() > textlen) {
                title = title.substring(0, textlen - 1);
            }
        }

        //标题文字
        TextView ttl_tv = new TextView(ctx);
        ttl_tv.setSingleLine();
        ttl_tv.setEllipsize(TextUtils.TruncateAt.END);
        ttl_tv.setText(title);
        ttl_tv.setTextSize(42);
        ttl_tv.setTextColor(Color.rgb(255, 255, 255));
        FrameLayout.LayoutParams ttl_tv_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        ttl_tv_params.gravity = Gravity.CENTER;
        ttl_tv_params.setMargins(0, 0, 0, (int) (40 * screenWidth / 1080f));
        top.addView(ttl_tv, ttl_tv_params);

        //adback
        int adbackId = CtUrlHelper.getIdByName("drawable", "native_new3_adback");
        Drawable adbackDrawable = ctx.getResources().getDrawable(adbackId);

        Size adbackSize = new Size();

        // The media frame is scaled to 800 design pixels wide and placed 555 design pixels down
        // the container.
        float scaleX4 = (800 * screenWidth / 1080f) / adbackDrawable.getIntrinsicWidth();
        adbackSize.width = (int) (adbackDrawable.getIntrinsicWidth() * scaleX4);
        adbackSize.height = (int) (adbackDrawable.getIntrinsicHeight() * scaleX4);

        FrameLayout.LayoutParams adbackParams = new FrameLayout.LayoutParams(adbackSize.width, adbackSize.height);
        adbackParams.gravity = Gravity.CENTER_HORIZONTAL;
        adbackParams.setMargins(0, (int) (555 * screenWidth / 1080f), 0, 0);

        FrameLayout adback = new FrameLayout(ctx);
        adback.setBackground(adbackDrawable);
        container.addView(adback, adbackParams);
        //视频尺寸
        Size videoImgsize = new Size();
        // The media slot is 790×592 design pixels, which on a 1080-wide screen is exactly 790×592
        // pixels.
        videoImgsize.width = (int) (790 * screenWidth / 1080f);
        videoImgsize.height = (int) (592 * screenWidth / 1080f);
        // A video ad gets an empty MediaView that is bound only after the overlay is attached. Any
        // other type gets an ImageView that is handed to the SDK through bindImageViews, and the
        // SDK fills the image.
        if (mAdData.getAdPatternType() == 2) {
            log("视频控件宽高 :" + videoImgsize.width + "   " + videoImgsize.height);
            mMediaView = new MediaView(ctx);
            FrameLayout.LayoutParams plat = new FrameLayout.LayoutParams(videoImgsize.width, videoImgsize.height);
            plat.gravity = Gravity.CENTER;
            adback.addView(mMediaView, plat);
        } else {
            FrameLayout.LayoutParams plat = new FrameLayout.LayoutParams(videoImgsize.width, videoImgsize.height);
            plat.gravity = Gravity.CENTER;
            ImageView iconView = new ImageView(ctx);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            List<ImageView> clickableViews = new ArrayList<ImageView>();
            clickableViews.add(iconView);
            mAdData.bindImageViews(clickableViews, 0);
            adback.addView(iconView, plat);
        }

        //广告
        TextView tv_adStr = new TextView(ctx);
        // The small ad label sits in the bottom-left corner of the media frame, inset by 10 design
        // pixels.
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.rgb(180, 180, 180));
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.setMargins((int) (10 * screenWidth / 1080f), 0, 0, (int) (10 * screenWidth / 1080f));
        adback.addView(tv_adStr, params);

        DAULogger.LogDByDebug(TAG + " request success mAdData.getDesc() : " + mAdData.getDesc());

        TextView description = new TextView(ctx);
        description.setText(mAdData != null ? mAdData.getDesc() : "");
        description.setTextSize(16);
        description.setTextColor(Color.rgb(88, 36, 129));
        description.setEllipsize(TextUtils.TruncateAt.END);

        // The description is 30 design pixels narrower than the media frame and starts 1200 design
        // pixels from the container's top.
        FrameLayout.LayoutParams description_params = new FrameLayout.LayoutParams(adbackSize.width - (int) (30 * screenWidth / 1080f), FrameLayout.LayoutParams.WRAP_CONTENT);
        description_params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        description_params.setMargins(0, (int) (1200 * screenWidth / 1080f), 0, 0);
        container.addView(description, description_params);

        //底部背景
        int actionId = CtUrlHelper.getIdByName("drawable", "native_new3_bottom");
        Drawable actionDrawable = ctx.getResources().getDrawable(actionId);

        Size actionSize = new Size();

        // The action button is scaled to 512 design pixels wide and sits 89 design pixels above
        // the container's bottom.
        float scaleX3 = (512 * screenWidth / 1080f) / actionDrawable.getIntrinsicWidth();
        actionSize.width = (int) (actionDrawable.getIntrinsicWidth() * scaleX3);
        actionSize.height = (int) (actionDrawable.getIntrinsicHeight() * scaleX3);

        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(actionSize.width, actionSize.height);
        actionParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        actionParams.setMargins(0, 0, 0, (int) (89 * screenWidth / 1080f));

        action = new FrameLayout(ctx);
        // Its clicks reach the ad through the bindAdToView call below, not through a listener on
        // this view.
        action.setClickable(false);
        action.setBackground(actionDrawable);
        container.addView(action, actionParams);

        String clickbtn = "点击安装";
        TextView clickbtn_tv = new TextView(ctx);
        clickbtn_tv.setSingleLine();
        clickbtn_tv.setEllipsize(TextUtils.TruncateAt.END);
        clickbtn_tv.setText(clickbtn);
        clickbtn_tv.setTextSize(24);
        clickbtn_tv.setTextColor(Color.rgb(255, 255, 255));
        FrameLayout.LayoutParams clickbtn_tv_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        clickbtn_tv_params.gravity = Gravity.CENTER;
        clickbtn_tv_params.setMargins(0, 0, 0, (int) (4 * screenWidth / 1080f));
        action.addView(clickbtn_tv, clickbtn_tv_params);

        //关闭按钮
        int noimageId = CtUrlHelper.getIdByName("drawable", "native_new3_close");
        Drawable noimageDrawable = ctx.getResources().getDrawable(noimageId);
        Size noImgSize = new Size();
        // The close icon is scaled to 32 design pixels wide.
        float scaleX2 = (32 * screenWidth / 1080f) / noimageDrawable.getIntrinsicWidth();
        noImgSize.width = (int) (noimageDrawable.getIntrinsicWidth() * scaleX2);
        noImgSize.height = (int) (noimageDrawable.getIntrinsicHeight() * scaleX2);

        FrameLayout.LayoutParams closeSizeParams = new FrameLayout.LayoutParams(noImgSize.width, noImgSize.height);

        // nextInt(2) returns 0 or 1. A 0 puts the close button at the top-left, offset 79 and 311
        // design pixels; a 1 mirrors it to the top-right using RIGHT gravity.
        int d = new Random().nextInt(2);

        log(" initView  d : " + d);

        if (d == 0) {
            closeSizeParams.setMargins((int) (79 * screenWidth / 1080f), (int) (311 * screenWidth / 1080f), 0, 0);//左上角
        } else {
            closeSizeParams.gravity = Gravity.RIGHT;
            closeSizeParams.setMargins(0, (int) (311 * screenWidth / 1080f), (int) (79 * screenWidth / 1080f), 0);//右上角
        }
        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(noimageDrawable);
        closeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        container.addView(closeImg, closeSizeParams);
        // The close button stays hidden until startShowAd's delayed runnable shows it.
        closeImg.setVisibility(View.GONE);

        // These four views become ad click areas. The close button is left out, so tapping it
        // closes the ad and does not count as a click.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(adback);
        clickableViews.add(action);
        clickableViews.add(top);
        clickableViews.add(description);
        // The NativeAdContainer is handed to the SDK as the ad's root, and the views listed above
        // become its clickable regions.
        mAdData.bindAdToView(ctx, container, null, clickableViews);
        mAdData.setNativeAdEventListener(new com.qq.e.ads.nativ.NativeADEventListener() {
            @Override
            public void onADExposed() {
                log("onADExposed");
            }

            @Override
            public void onADClicked() {
                // Only clicks are forwarded to the listener; exposure, errors and status changes
                // are only logged.
                notifyClickAd();
                log("onADClicked");
            }

            @Override
            public void onADError(com.qq.e.comm.util.AdError error) {
                log("onADError");
            }

            @Override
            public void onADStatusChanged() {

            }

        });
    }

    //隐藏广告view
    private void closeAd() {
        // Stops the animators and detaches the overlay, which it expects to be attached, as
        // startShowAd leaves it. It then notifies the close and clears the flag, so isLoaded turns
        // false.
        cancelAnimators();
        if (intersRootView != null) {
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            parent.removeView(intersRootView);
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * Each animator is cancelled and set to null, so repeated calls do nothing further.
     */
    private void cancelAnimators() {
        if (mScaleYAnimator != null) {
            mScaleYAnimator.cancel();
            mScaleYAnimator = null;
        }
        if (mScaleXAnimator != null) {
            mScaleXAnimator.cancel();
            mScaleXAnimator = null;
        }
    }


    /**
     * 绑定MediaView
     */
    private void bindMediaView() {
        // Binds the video to mMediaView, so initIntersView must have created the view first;
        // startShowAd calls this only after attaching the overlay. The media callbacks below only
        // log.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);//设置自动播放
        builder.setAutoPlayMuted(true);//设置静音
        builder.setNeedCoverImage(true);//设置封面图
        builder.setNeedProgressBar(true);//显示进度条
        builder.setEnableDetailPage(true);//点击跳转detail页
        builder.setEnableUserControl(false);//不启用控制栏
        VideoOption videoOption = builder.build();
        mAdData.bindMediaView(mMediaView, videoOption, new com.qq.e.ads.nativ.NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                log(" onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                log(" onVideoLoading");
            }

            @Override
            public void onVideoReady() {
                log(" onVideoReady");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                log(" onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                log(" onVideoStart");
            }

            @Override
            public void onVideoPause() {
                log(" onVideoPause");
            }

            @Override
            public void onVideoResume() {
                log(" onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                log(" onVideoCompleted");
            }

            @Override
            public void onVideoError(com.qq.e.comm.util.AdError error) {
                log(" onVideoError");
            }

            @Override
            public void onVideoStop() {
                log(" onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                log(" onVideoClicked");
            }
        });
    }

    /**
     * Posts to the UI thread, rebuilds the overlay and attaches it only if a load has succeeded.
     * notifyShowAd fires before addContentView, and the video is bound after the view is attached.
     */
    @Override
    public void startShowAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initIntersView();
                Activity atv = (Activity) ctx;
                if (atv == null || atv.isFinishing() || intersRootView == null) {
                    return;
                }

                if (isRquestSuccess) {
                    log(" 展示广告");
                    RelativeLayout.LayoutParams lrParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                            , RelativeLayout.LayoutParams.MATCH_PARENT);

                    // Detaches the root from any earlier parent so it is never added twice.
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();

                    if (parent != null) {
                        parent.removeView(intersRootView);
                    }
                    notifyShowAd();
                    atv.addContentView(intersRootView, lrParams);
                    if (mAdData.getAdPatternType() == 2) {
                        bindMediaView();
                    }

                    // The close-button delay is read in seconds from online config, with 2 as the
                    // default when the value can't be converted; "3", for example, gives 3000 ms.
                    int delay = TypeUtil.ObjectToIntDef(
                            BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime")
                            , 2);

                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    }, delay * 1000);

                    //添加动画
                    ObjectAnimator anim = ObjectAnimator.ofFloat(action, "scaleY", 1.0f, 0.5f, 1.0f);
                    ObjectAnimator xsize = ObjectAnimator.ofFloat(action, "scaleX", 1.0f, 0.5f, 1.0f);

                    // Each animator pulses from 1.0 to 0.5 and back over 2000 ms. A repeat count
                    // of 200 means 201 runs, about 402 seconds, unless closeAd or
                    // onFinishClearCache cancels it first.
                    anim.setDuration(2000);// 动画持续时间
                    anim.setRepeatCount(100 * 2);
                    anim.setRepeatMode(ObjectAnimator.REVERSE);
                    anim.start();

                    xsize.setDuration(2000);// 动画持续时间
                    xsize.setRepeatCount(100 * 2);
                    xsize.setRepeatMode(ObjectAnimator.REVERSE);
                    xsize.start();
                    mScaleYAnimator = anim;
                    mScaleXAnimator = xsize;
                }
            }
        });
    }

    /**
     * True only between a finished load and a close or cleanup.
     */
    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    /**
     * Cancels any pending icon fetch and the animators, empties and detaches the overlay, drops
     * the load listener and manager, and destroys the ad data after unhooking its event listener.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        isRquestSuccess = false;

        if (imageRequest != null) {
            imageRequest.cancel();
        }
        cancelAnimators();

        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) intersRootView.getParent();

            if (parent != null) {
                parent.removeView(intersRootView);
            }
            intersRootView = null;
        }

        if (mNativeADUnifiedListener != null) {
            mNativeADUnifiedListener = null;
        }

        if (mAdData != null) {
            mAdData.setNativeAdEventListener(null);
            mAdData.destroy();
        }
        if (mAdManager != null) {
            mAdManager = null;
        }

    }

    /**
     * Only video ads, pattern type 2, are resumed along with the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdData != null) {
            if (mAdData.getAdPatternType() == 2) {
                mAdData.resume();
            }
        }

    }

    /**
     * Rebuilds the shared TAG from the platform id on every call, then writes a debug log.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Inters New3 ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * Ends the request through the base class's finish(); the load callbacks above check isTimeOut
     * before they notify.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * A plain holder for a width and height in pixels, used by initIntersView's layout math.
     */
    class Size {
        public int width;
        public int height;
    }
}
