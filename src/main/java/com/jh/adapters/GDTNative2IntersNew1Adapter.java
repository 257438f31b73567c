/*
 * Shows a full-screen interstitial built from a native ad of the com.qq.e unified native SDK.
 * startRequestAd reads an app id and a placement id, starts the SDK and asks for one ad. The
 * listener keeps the first ad returned and marks the adapter as loaded; for video ads this happens
 * only after the ad's icon has downloaded through Volley. startShowAd then builds an overlay on
 * the UI thread from drawables scaled against a 1080-wide layout, attaches it to the activity,
 * binds the video view, reveals the close button after a delay and pulses the action button. The
 * isRquestSuccess flag is the shared ready state: isLoaded reads it, and a new request, a close or
 * a cache clear resets it. startShowAd depends on startRequestAd having run first, because it uses
 * the handler and the ad data created there.
 */
package com.jh.adapters;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GDTNative2IntersNew1Adapter extends DAUInterstitialAdapter {

    /**
     * Log prefix; log() rebuilds it from adPlatConfig.platId on every call, and the direct
     * DAULogger calls in initIntersView reuse whatever value it last set.
     */
    private static String TAG = "769------GDT Native 2.0 Inters New1 ";

    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    private MediaView mMediaView;
    public static final int ADPLAT_ID = 769;
    /**
     * Start time of the current request, set in startRequestAd and used only to log elapsed
     * milliseconds when the ad becomes ready.
     */
    private long time = 0;
    private VolleySingleton singleton;
    private ImageRequest imageRequest;
    /**
     * Full-screen overlay, rebuilt by initIntersView on every show; it is null before the first
     * show and again after onFinishClearCache.
     */
    private RelativeLayout intersRootView = null;
    /**
     * Action button frame, pulsed by the scale animators in startShowAd and registered as a
     * clickable ad view.
     */
    private FrameLayout action;
    /**
     * Animator references are kept so that cancelAnimators can stop the pulse on close or on cache
     * clear.
     */
    private ObjectAnimator mScaleYAnimator;
    private ObjectAnimator mScaleXAnimator;
    private ImageView closeImg;
    /**
     * Ready flag read by isLoaded; set true only when a load callback reports success.
     */
    private boolean isRquestSuccess = false;
    /**
     * Created in startRequestAd; startShowAd posts the delayed close-button reveal on it, so a
     * show needs an earlier request.
     */
    private Handler mHander;

    public GDTNative2IntersNew1Adapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig plat, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, plat, listener);
    }

    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // Results that arrive after the request has timed out, or once the host activity is
            // finishing, are dropped and report nothing.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (ads != null && ads.size() != 0) {
                log("广告成功  ads.size() : " + ads.size());
                // Only the first ad is used; loadData(1) asks for a single ad.
                mAdData = ads.get(0);
                // Pattern type 2 is handled as video. Success is reported only after the ad's icon
                // downloads, so a video ad whose icon fails to load is reported as a failed
                // request.
                if (mAdData.getAdPatternType() == 2) { //视频
                    String iconUrl = mAdData.getIconUrl();
                    log("广告成功  视频 IconUrl: " + iconUrl);
                    // Max width and height of 0 make Volley decode the icon at full size. The
                    // bitmap is not kept: the request only decides readiness, and a null bitmap
                    // reports nothing.
                    imageRequest = new ImageRequest(iconUrl, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            if(null != response){
                                log("网络图片请求成功，耗时：" + (System.currentTimeMillis()-time));
                                isRquestSuccess = true;
                                notifyRequestAdSuccess();
                            }
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY
                            , Bitmap.Config.RGB_565, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            log("网络图片请求失败");
                            isRquestSuccess = false;
                            notifyRequestAdFail("网络图片请求失败");
                        }
                    });
                    // The request goes on the app-wide Volley queue and is kept in imageRequest so
                    // that onFinishClearCache can cancel it.
                    singleton.addToRequestQueue(imageRequest);
                } else { //图文素材
                    // Image-and-text ads are ready at once; their image is bound later through
                    // bindImageViews when the view is built.
                    log("图文素材请求成功，耗时：" + (System.currentTimeMillis()-time));
                    isRquestSuccess = true;
                    notifyRequestAdSuccess();
                }
            } else {
                log(" ads is null or size = 0");
                isRquestSuccess = false;
                notifyRequestAdFail("ads is null or size = 0");
            }
        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The SDK error code and message are formatted into one string, which is logged and
            // passed on as the failure reason.
            String errorCode = "fail code:%s, msg:%s";
            String msg = String.format(errorCode, error.getErrorCode(), error.getErrorMsg());
            log(msg);
            isRquestSuccess = false;
            notifyRequestAdFail(msg);
        }
    };

    /**
     * Pixel width and height pair for a scaled drawable in initIntersView.
     */
    class Size{
        public int width;
        public int height;
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        boolean isTablet = DevicesUtils.isTabletDevice(ctx);
        if (isTablet) {
            log("屏蔽平板广告请求");
            return false;
        }

        // The ready flag is cleared first so that isLoaded is false while the new request is
        // pending.
        isRquestSuccess = false;
        // adIdVals is split on commas; the first entry is the app id and the second the placement
        // id, and any later entries are ignored. Example: "A,B,C" gives appId A and pid B.
        String keys[] = adPlatConfig.adIdVals.split(",");
        time = System.currentTimeMillis();
        if (keys != null && keys.length >= 2) {
            String appId = keys[0];
            String pid = keys[1];
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
                return false;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            // The SDK is initialised with the app id before the NativeUnifiedAD is created.
            GDTAdApp.getInstance().initSDK(ctx, appId);
            log(" appid : " + appId);
            log(" pid : " + pid);
            // A no-argument Handler binds to the looper of the thread that calls startRequestAd.
            mHander = new Handler();
            singleton = VolleySingleton.getInstance(UserApp.curApp());
            singleton = VolleySingleton.getInstance(UserApp.curApp());
            // The listener passed here receives the load result; loadData(1) requests one ad.
            mAdManager = new NativeUnifiedAD(ctx, pid, mNativeADUnifiedListener);
            mAdManager.setVideoADContainerRender(1);
            mAdManager.setVideoPlayPolicy(1);
            mAdManager.loadData(1);
            return true;
        }
        return false;
    }

    /**
     * Builds a fresh overlay from mAdData on every call and assigns intersRootView, action and
     * closeImg. If there is no ad or the activity is finishing, it returns early and leaves the
     * previous values in place. Every size and margin is given in units of a 1080-wide design and
     * multiplied by screenWidth/1080.
     */
    private void initIntersView() {
        log("网络图片请求成功");
        if (null == mAdData || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The background has alpha 0xB4 (about 70% opaque) over a dark gray.
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(0xB4, 0x1E, 0x1E, 0x1E));
        // Consumes every touch so that taps outside the ad do not reach the activity underneath.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        float screenWidth =  BaseActivityHelper.getScreenWidth(ctx);
        //内容背景容器
        int resIdByName = CtUrlHelper.getIdByName("drawable","native_new1_container");
        Drawable adContainerDrawable =  ctx.getResources().getDrawable(resIdByName);
        // Scales the container to fill the screen width. Example: a 720 px screen and a 900x1200
        // drawable give a scale of 0.8, so the container is 720x960.
        float containerScale = 1080*screenWidth/1080/adContainerDrawable.getIntrinsicWidth();
        Size containerSize = new Size();
        containerSize.width = (int) (adContainerDrawable.getIntrinsicWidth()*containerScale);
        containerSize.height =  (int) (adContainerDrawable.getIntrinsicHeight()*containerScale);
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(containerSize.width,containerSize.height);
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        // A bottom margin of 30 units, which is 20 px on a 720 px screen.
        containerLayoutParams.setMargins(0,0,0, (int) (30*screenWidth/1080));
        NativeAdContainer nativeAdContainer = new NativeAdContainer(ctx);
        nativeAdContainer.setBackground(adContainerDrawable);
        intersRootView.addView(nativeAdContainer,containerLayoutParams);

        //标题背景
        int resIdTitleByName = CtUrlHelper.getIdByName("drawable","native_new1_top");
        Drawable titleBgDrawable =  ctx.getResources().getDrawable(resIdTitleByName);
        Size titleBgSize = new Size();
        // The title bar is 800 units wide, about 533 px on a 720 px screen; its height keeps the
        // drawable's aspect ratio.
        float titleBgScale = 800*screenWidth/1080/titleBgDrawable.getIntrinsicWidth();
        titleBgSize.width = (int) (titleBgDrawable.getIntrinsicWidth()*titleBgScale);
        titleBgSize.height =  (int) (titleBgDrawable.getIntrinsicHeight()*titleBgScale);
        ViewGroup.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(titleBgSize.width,titleBgSize.height);
        ((FrameLayout.LayoutParams) titleLayoutParams).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        FrameLayout titleFrameLayout = new FrameLayout(ctx);
        titleFrameLayout.setBackground(titleBgDrawable);
        nativeAdContainer.addView(titleFrameLayout,titleLayoutParams);
        //App 名称
        String title = "游戏使人快乐";
        DAULogger.LogDByDebug(TAG + " request success mAdData.getTitle() : " + mAdData.getTitle());
        // A null title keeps the fallback text. A title longer than six characters is cut to its
        // first five, so a seven-character title shows five.
        if (null != mAdData.getTitle()) {
            title = mAdData.getTitle();
            if(title.length()> 6){
                title = title.substring(0,5);
            }
        }
        TextView titleText = new TextView(ctx);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setText(title);
        titleText.setTextSize(30);
        titleText.setTextColor(Color.rgb(0x3E,0,0x2));
        ViewGroup.LayoutParams titleTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) titleTextParams).gravity = Gravity.CENTER;
        ((FrameLayout.LayoutParams) titleTextParams).setMargins(0,0,0,(int)(26*screenWidth/1080));
        titleFrameLayout.addView(titleText,titleTextParams);

        //内容背景
        int resIdAdbackByName = CtUrlHelper.getIdByName("drawable","native_new1_adback");
        Drawable adbackDrawable =  ctx.getResources().getDrawable(resIdAdbackByName);
        Size adBackSize = new Size();
        // The ad backdrop is 642 units wide; the margin below places it 547 units from the top of
        // the container.
        float adbackScale = 642*screenWidth/1080/adbackDrawable.getIntrinsicWidth();
        adBackSize.width = (int) (adbackDrawable.getIntrinsicWidth()*adbackScale);
        adBackSize.height =  (int) (adbackDrawable.getIntrinsicHeight()*adbackScale);
        ViewGroup.LayoutParams adbackLayoutParams = new FrameLayout.LayoutParams(adBackSize.width,adBackSize.height);
        ((FrameLayout.LayoutParams) adbackLayoutParams).gravity = Gravity.CENTER_HORIZONTAL;
        ((FrameLayout.LayoutParams) adbackLayoutParams).setMargins(0, (int) (547*screenWidth/1080), 0, 0);
        FrameLayout mAdBackLayout = new FrameLayout(ctx);
        mAdBackLayout.setBackground(adbackDrawable);
        nativeAdContainer.addView(mAdBackLayout,adbackLayoutParams);
        Size bgSize = new Size();
        // The media area has a fixed size of 626x444 units, which is 417x296 px on a 720 px
        // screen.
        bgSize.width = (int) (626*screenWidth/1080);
        bgSize.height = (int) (444*screenWidth/1080);
        // Video ads get a MediaView, which bindMediaView binds after the overlay is attached;
        // other ads get an ImageView that is filled through bindImageViews.
        if (mAdData.getAdPatternType() == 2) {
            //视频
            log("视频控件宽高 :" + bgSize.width + "   " + bgSize.height);
            mMediaView = new MediaView(ctx);
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(bgSize.width, bgSize.height);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
            mAdBackLayout.addView(mMediaView,layoutParams);
        } else {
            //图文图片
            ViewGroup.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(bgSize.width, bgSize.height);
            ((FrameLayout.LayoutParams) imageLayoutParams).gravity = Gravity.CENTER;
            ImageView mImageView = new ImageView(ctx);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            List<ImageView> clickableViews = new ArrayList<ImageView>();
            clickableViews.add(mImageView);
            mAdData.bindImageViews(clickableViews, 0);
            mAdBackLayout.addView(mImageView, imageLayoutParams);
        }
        //广告标签
        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(0xB4, 0x1E, 0x1E, 0x1E));
        tv_adStr.setTextColor(Color.rgb(0xB4, 0xB4, 0xB4));
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        ViewGroup.LayoutParams imageTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) imageTextParams).gravity = Gravity.LEFT | Gravity.BOTTOM;
        ((FrameLayout.LayoutParams) imageTextParams).setMargins((int)(16*screenWidth/1080),0,0,(int)(16*screenWidth/1080));
        mAdBackLayout.addView(tv_adStr,imageTextParams);

        //内容描述
        DAULogger.LogDByDebug(TAG + " request success mAdData.getDesc() : " + mAdData.getDesc());
        TextView descTv = new TextView(ctx);
        descTv.setText(mAdData!=null ? mAdData.getDesc() : "");
        descTv.setTextSize(14);
        descTv.setTextColor(Color.rgb(0xFF,0xE9,0xCB));
        descTv.setEllipsize(TextUtils.TruncateAt.END);
        // The description is 30 units narrower than the ad backdrop and sits 1030 units from the
        // top of the container.
        ViewGroup.LayoutParams descParams = new FrameLayout.LayoutParams(adBackSize.width - (int) (30*screenWidth/1080), FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) descParams).gravity =  Gravity.CENTER_HORIZONTAL;
        ((FrameLayout.LayoutParams) descParams).setMargins(0, (int) (1030*screenWidth/1080), 0, 0);
        nativeAdContainer.addView(descTv, descParams);

        //操作按钮背景
        int resIdBottombByName = CtUrlHelper.getIdByName("drawable","native_new1_bottom");
        Drawable bottomDrawable =  ctx.getResources().getDrawable(resIdBottombByName);
        Size bottomSize = new Size();
        // The action button background is 586 units wide and anchored to the bottom of the
        // container.
        float bottomScale = 586*screenWidth/1080/bottomDrawable.getIntrinsicWidth();
        bottomSize.width = (int) (bottomDrawable.getIntrinsicWidth()*bottomScale);
        bottomSize.height =  (int) (bottomDrawable.getIntrinsicHeight()*bottomScale);
        ViewGroup.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(bottomSize.width,bottomSize.height);
        ((FrameLayout.LayoutParams) bottomLayoutParams).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        action = new FrameLayout(ctx);
        // The frame itself is not clickable, but it is passed to bindAdToView below in the list of
        // clickable views.
        action.setClickable(false);
        action.setBackground(bottomDrawable);
        nativeAdContainer.addView(action,bottomLayoutParams);

        //按钮文字
        String clickbtnText = "点击安装";
        TextView actionText = new TextView(ctx);
        actionText.setSingleLine();
        actionText.setEllipsize(TextUtils.TruncateAt.END);
        actionText.setText(clickbtnText);
        actionText.setTextSize(20);
        actionText.setTextColor(Color.rgb(0x91,0xB,0x0));
        ViewGroup.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) textParams).gravity = Gravity.CENTER;
        ((FrameLayout.LayoutParams) textParams).setMargins(0,0,0,(int)(10*screenWidth/1080));
        action.addView(actionText,textParams);

        //关闭按钮
        int resIdCloseByName = CtUrlHelper.getIdByName("drawable","native_new1_close");
        Drawable closerawable =  ctx.getResources().getDrawable(resIdCloseByName);
        Size closeSize = new Size();
        // The close icon is 96 units wide.
        float closeScale = 96*screenWidth/1080/closerawable.getIntrinsicWidth();
        closeSize.width = (int) (closerawable.getIntrinsicWidth()*closeScale);
        closeSize.height =  (int) (closerawable.getIntrinsicHeight()*closeScale);
        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(closeSize.width,closeSize.height);
        Random random = new Random();
        // d is 0 or 1. With 0 the close button sits at the top-left with a 150-unit left margin;
        // with 1 it sits at the top-right with a 150-unit right margin. In both cases it is 210
        // units from the top.
        int d = random.nextInt(2);//产生随机数
        log(" initView  d : " + d);

        if(d == 0){
            closeLayoutParams.setMargins((int) (150 * screenWidth / 1080),(int) (210 * screenWidth / 1080),0,0);
        } else {
            closeLayoutParams.gravity = Gravity.RIGHT;
            closeLayoutParams.setMargins(0, (int) (210 * screenWidth / 1080), (int) (150 * screenWidth / 1080), 0);
        }
        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(closerawable);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        nativeAdContainer.addView(closeImg, closeLayoutParams);
        // Stays hidden until the delayed runnable in startShowAd makes it visible.
        closeImg.setVisibility(View.GONE);

        // The ad area, the action button, the title bar and the description are bound as ad views.
        // The close button is not in this list, so its click goes only to closeAd.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(mAdBackLayout);
        clickableViews.add(action);
        clickableViews.add(titleFrameLayout);
        clickableViews.add(descTv);
        mAdData.bindAdToView(ctx, nativeAdContainer, null, clickableViews);
        // Only clicks are forwarded to the core listener; exposure and error events are just
        // logged.
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                log("onADExposed");
            }

            @Override
            public void onADClicked() {
                notifyClickAd();
                log("onADClicked");
            }

            @Override
            public void onADError(AdError error) {
                log("onADError");
            }

            @Override
            public void onADStatusChanged() {
            }
        });
    }

    /**
     * Stops the pulse, detaches the overlay and notifies the close. It also clears the ready flag,
     * so isLoaded stays false until the next successful request.
     */
    private void closeAd() {
        cancelAnimators();
        if(intersRootView != null){
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            parent.removeView(intersRootView);
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }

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
     * Sets up muted autoplay with a cover image and a progress bar, enables the detail page and
     * turns user controls off. It is called only for video ads, after the overlay has been added
     * to the activity; the media callbacks only log.
     */
    private void bindMediaView() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);
        VideoOption option = builder.build();
        mAdData.bindMediaView(mMediaView, option, new NativeADMediaListener() {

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
            public void onVideoStart() {
                log(" onVideoStart");
            }

            @Override
            public void onVideoPause() {
                log(" onVideoPause");
            }

            @Override
            public void onVideoStop() {
                log(" onVideoStop");
            }

            @Override
            public void onVideoLoaded(int i) {
                log(" onVideoLoaded");
            }

            @Override
            public void onVideoClicked() {
                log(" onVideoClicked");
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
            public void onVideoError(AdError adError) {
                log(" onVideoError");
            }

        });
    }


    @Override
    public void startShowAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is built before the activity check below; initIntersView checks the
                // activity on its own.
                initIntersView();
                Activity act = (Activity) ctx;
                if (act == null || act.isFinishing()) {
                    return;
                }
                if (intersRootView != null) {
                    if(isRquestSuccess){
                        log(" 展示广告");
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // A view can have only one parent, so any earlier parent is removed before
                        // addContentView attaches the overlay.
                        ViewGroup parent = (ViewGroup) intersRootView.getParent();
                        if(parent != null){
                            parent.removeView(intersRootView);
                        }
                        notifyShowAd();
                        act.addContentView(intersRootView, adParams);
                        // The video is bound only after the overlay is attached to the activity.
                        if (mAdData.getAdPatternType() == 2) {
                            bindMediaView();
                        }
                        // The delay in seconds comes from the online config key, with 2 passed as
                        // the default; a value of 3, for example, shows the button after 3000 ms.
                        int delayTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime"), 2);
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeImg.setVisibility(View.VISIBLE);
                            }
                        }, delayTime*1000);

                        // Each animator scales from 1.0 to 0.5 and back to 1.0 over 2000 ms,
                        // repeating 200 times and reversing direction each time. Both are stored
                        // so that cancelAnimators can stop them.
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(action, "scaleY", 1.0f,0.5f,1.0f);
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(action, "scaleX", 1.0f,0.5f,1.0f);
                        animator1.setDuration(2000);
                        animator1.setRepeatCount(100 * 2);
                        animator1.setRepeatMode(ValueAnimator.REVERSE);
                        animator1.start();
                        animator2.setDuration(2000);
                        animator2.setRepeatCount(100 * 2);
                        animator2.setRepeatMode(ValueAnimator.REVERSE);
                        animator2.start();
                        mScaleYAnimator = animator1;
                        mScaleXAnimator = animator2;
                    }
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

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
            if(parent != null){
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

    @Override
    public void onResume() {
        super.onResume();
        // Only video ads are resumed when the host activity resumes.
        if (mAdData != null && mAdData.getAdPatternType() == 2) {
            mAdData.resume();
        }
    }

    /**
     * Rebuilds the prefix from the configured platform id on each call, then writes a debug log
     * line.
     */
    private void log(String content) {
        TAG = "" + adPlatConfig.platId + "------GDT Native 2.0 Inters New1 ";
        DAULogger.LogDByDebug(TAG + content);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }
}
