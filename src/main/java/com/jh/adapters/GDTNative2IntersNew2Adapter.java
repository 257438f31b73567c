/*
 * Loads one native ad through the native ad SDK and shows it as a full-screen interstitial built
 * in code from drawables and text views. startRequestAd splits the configured id string into an
 * app id and a placement id, starts the SDK and asks for a single ad. mNativeADUnifiedListener
 * then reports success at once for image ads, but for video ads only after the ad's icon has been
 * fetched through Volley. startShowAd runs on the UI thread: it builds the view tree with
 * initIntersView, attaches it to the activity, binds the video if there is one, and starts the
 * pulsing button and the delayed close button. isRquestSuccess is the shared loaded flag; the load
 * callbacks set it, isLoaded and startShowAd read it, and closeAd and onFinishClearCache clear it.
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

public class GDTNative2IntersNew2Adapter extends DAUInterstitialAdapter {

    public final static int ADPLAT_ID = 770;

    /**
     * Prefix for log output; log() rebuilds it from adPlatConfig.platId on every call, so the
     * ADPLAT_ID-based value only lasts until the first log.
     */
    private static String TAG = ADPLAT_ID+"------GDT Native 2.0 Inters New2 ";
    private ImageRequest imageRequest;
    private VolleySingleton singleton;
    /**
     * Time the request started, in milliseconds; the success logs print the elapsed time since
     * then.
     */
    private long time = 0;

    /**
     * Created in startRequestAd on the calling thread's looper, so startShowAd can only post the
     * close-button reveal after a request has been started.
     */
    private Handler mHander;
    private RelativeLayout intersRootView = null;

    /**
     * Loaded flag, true only between a successful load callback and closeAd, onFinishClearCache or
     * the next request.
     */
    private boolean isRquestSuccess = false;
    private FrameLayout action; //触发按钮
    /**
     * Kept so cancelAnimators can stop the looping scale animations when the ad closes or is
     * cleared.
     */
    private ObjectAnimator mScaleYAnimator;
    private ObjectAnimator mScaleXAnimator;
    private ImageView closeImg;//关闭广告-X

    /**
     * Only created for video ads, in initIntersView; bindMediaView attaches the video to it once
     * the view tree is on screen.
     */
    private MediaView mMediaView;
    /**
     * The single ad returned by the last load; initIntersView, bindMediaView and onResume all read
     * it.
     */
    private NativeUnifiedADData mAdData;
    private NativeUnifiedAD mAdManager;

    public GDTNative2IntersNew2Adapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }


    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // Tablets get no request at all; returning false reports that nothing was started.
        if(DevicesUtils.isTabletDevice(ctx)){
            log("屏蔽平板广告请求");
            return false;
        }

        // Reset first, so a new request never reports the ad from an earlier load as loaded.
        isRquestSuccess = false;
        // adIdVals is expected as "appId,placementId"; for example "123,456" gives appid "123" and
        // pid "456". Anything after the second field is ignored. With fewer than two fields the
        // method returns false; String.split drops trailing empty strings, so "123," also fails.
        String[] ids = adPlatConfig.adIdVals.split(",");
        this.time = System.currentTimeMillis();
        if (ids.length >= 2) {
            String appid = ids[0];
            String pid = ids[1];
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }
            // ctx must be an Activity here, since it is cast without a check; a finishing activity
            // gets no request.
            if (ctx != null && !((Activity)ctx).isFinishing()) {
                GDTAdApp.getInstance().initSDK(ctx, appid);

                log(" appid : " + appid);
                log(" pid : " + pid);

                mHander = new Handler();

                singleton = VolleySingleton.getInstance(UserApp.curApp());
                singleton = VolleySingleton.getInstance(UserApp.curApp());
                // All load results arrive in mNativeADUnifiedListener, which decides success or
                // failure.
                mAdManager = new NativeUnifiedAD(ctx, pid, mNativeADUnifiedListener);
                mAdManager.setVideoADContainerRender(1);
                mAdManager.setVideoPlayPolicy(1);
                // Asks for one ad, which is why onADLoaded only uses ads.get(0).
                mAdManager.loadData(1);

                return true;
            }
        }
        return false;
    }



    /**
     * Turns the SDK's load result into notifyRequestAdSuccess or notifyRequestAdFail for the base
     * adapter.
     */
    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {

        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // Results that come in after a timeout, or after the activity started finishing, are
            // dropped without any notify call.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }

            if (ads == null || ads.size() == 0) {
                log(" ads is null or size = 0");
                isRquestSuccess = false;
                notifyRequestAdFail("ads is null or size = 0");
                return;
            } else {
                log("广告成功  ads.size() : " +  ads.size());
            }

            mAdData = ads.get(0);//只拉取了1条
            // 广告类型 2 为视频
            if (mAdData.getAdPatternType() == 2) {
                // For video ads, success waits until this icon has downloaded. The bitmap itself
                // is not shown; only its arrival gates the success report.
                String url = mAdData.getIconUrl();
                log("广告成功  视频 IconUrl: " + url);

                // Passing 0 and 0 as the maximum width and height means Volley decodes the image
                // at full size.
                imageRequest = new ImageRequest(
                        url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                // A null bitmap reports neither success nor failure, so the
                                // outcome then rests on the request timeout.
                                if (isTimeOut || ctx == null  || ((Activity)ctx).isFinishing() || response == null) {
                                    return;
                                }
                                log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                                isRquestSuccess = true;
                                notifyRequestAdSuccess();
                            }
                        },
                        0, 0,
                        ImageView.ScaleType.FIT_XY,
                        Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (isTimeOut || ctx == null  || ((Activity)ctx).isFinishing()) {
                                    return;
                                }
                                log("网络图片请求失败");
                                isRquestSuccess = false;
                                notifyRequestAdFail("网络图片请求失败");
                            }
                        });
                // Kept in imageRequest so onFinishClearCache can cancel it if it is still pending.
                singleton.addToRequestQueue(imageRequest);
            } else {
                // Image and text ads need no extra download, so success is reported immediately.
                log("图文素材请求成功，耗时：" + (System.currentTimeMillis() - time));
                isRquestSuccess = true;
                notifyRequestAdSuccess();
            }


        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null  || ((Activity)ctx).isFinishing()) {
                return;
            }
            // Builds a message such as "fail code:1, msg:x" from the SDK error, then passes it on
            // as the failure reason.
            String str = String.format("fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            log(str);
            isRquestSuccess = false;
            notifyRequestAdFail(str);
        }
    };

    /**
     * Builds a new view tree on every call and replaces intersRootView with it. Every size and
     * margin is worked out from the screen width w against a 1080-pixel-wide design. Without ad
     * data, or with a finishing activity, it returns early and intersRootView keeps its previous
     * value.
     */
    private void initIntersView() {
        log("网络图片请求成功");
        if (mAdData == null || ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }


        intersRootView = new RelativeLayout(ctx);
        // Dark backdrop with alpha 180 of 255 over the game screen.
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Consumes every touch on the backdrop, so nothing underneath the interstitial reacts
        // while it is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        float w = BaseActivityHelper.getScreenWidth(ctx);

        Drawable bg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_container"));
        // The container spans the full screen width and keeps the drawable's aspect ratio. For
        // example, w = 1080 and a 540×900 drawable give scale 2 and a 1080×1800 container.
        float scale = w  * (1080.0f/1080f) / (float)bg.getIntrinsicWidth();
        Size r_container = new Size();
        r_container.width = (int)(bg.getIntrinsicWidth() * scale);
        r_container.height = (int)(bg.getIntrinsicHeight() * scale);
        RelativeLayout.LayoutParams p_container = new RelativeLayout.LayoutParams(r_container.width, r_container.height);
        p_container.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        p_container.setMargins(0, 0, 0, (int)(w*100f/1080f));
        // The SDK's container type, used as the root passed to bindAdToView below.
        NativeAdContainer container = new NativeAdContainer(ctx);
        container.setBackground(bg);
        intersRootView.addView(container, p_container);


        Drawable top = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_top"));
        // The top banner is 800/1080 of the screen width, so 800 px on a 1080-px screen; the
        // height follows the drawable's aspect ratio.
        scale = w * (800f/1080f) / (float)top.getIntrinsicWidth();
        Size t_top = new Size();
        t_top.width = (int)(top.getIntrinsicWidth() * scale);
        t_top.height = (int)(top.getIntrinsicHeight() * scale);
        FrameLayout.LayoutParams p_top = new FrameLayout.LayoutParams(t_top.width, t_top.height);
        p_top.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        FrameLayout t_bg = new FrameLayout(ctx);
        t_bg.setBackground(top);
        container.addView(t_bg, p_top);

        DAULogger.LogDByDebug (TAG+" request success mAdData.getTitle() : " + mAdData.getTitle());

        String tt = "游戏使人快乐";
        if (mAdData.getTitle() != null) {
            tt = mAdData.getTitle();
            if (tt.length() > 6) {
                tt = tt.substring(0, 5);
            }
        }

        TextView tv_tt = new TextView(ctx);
        // Single line with an end ellipsis, so a long title never wraps inside the banner.
        tv_tt.setSingleLine();
        tv_tt.setEllipsize(TextUtils.TruncateAt.END);
        tv_tt.setText(tt);
        // Text sizes are in sp and do not scale with w, unlike the layout sizes around them.
        tv_tt.setTextSize(32.0f);
        tv_tt.setTextColor(Color.rgb(62, 0, 2));
        FrameLayout.LayoutParams p_tt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        p_tt.gravity = Gravity.CENTER;
        p_tt.setMargins(0, (int)(w*24f/1080f), 0, 0);
        t_bg.addView(tv_tt, p_tt);


        Drawable adback = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_adback"));
        scale = w * (654f/1080f) / (float)adback.getIntrinsicWidth();
        Size adback_size = new Size();
        adback_size.width = (int)(adback.getIntrinsicWidth() * scale);
        adback_size.height = (int)(adback.getIntrinsicHeight() * scale);
        FrameLayout.LayoutParams p_adback = new FrameLayout.LayoutParams(adback_size.width, adback_size.height);
        p_adback.gravity = Gravity.CENTER_HORIZONTAL;
        // The media frame starts 445/1080 of the screen width below the top of the container.
        p_adback.setMargins(0, (int)(w*445f/1080f), 0, 0);
        FrameLayout layout = new FrameLayout(ctx);
        layout.setBackground(adback);
        container.addView(layout, p_adback);

        Size s_img = new Size();
        // The media area is 638×460 on the 1080 design; for example, w = 720 gives 425×306 after
        // truncation.
        s_img.width = (int) (w * (638f / 1080));
        s_img.height = (int) (w * (460f / 1080f));

        // Video ads get an empty MediaView that is only bound after the view is attached in
        // startShowAd. Other ads have the SDK fill a plain ImageView through bindImageViews.
        if (mAdData.getAdPatternType() == 2) {
            log("视频控件宽高 :"+ s_img.width + "   " + s_img.height);
            mMediaView = new MediaView(ctx);
            FrameLayout.LayoutParams p_img = new FrameLayout.LayoutParams(s_img.width, s_img.height);
            p_img.gravity = Gravity.CENTER;
            layout.addView(mMediaView, p_img);
        } else {
            FrameLayout.LayoutParams p_img = new FrameLayout.LayoutParams(s_img.width, s_img.height);
            p_img.gravity = Gravity.CENTER;
            ImageView image = new ImageView(ctx);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            List<ImageView> imgs = new ArrayList<>();
            imgs.add(image);
            mAdData.bindImageViews(imgs, 0);
            layout.addView(image, p_img);
        }


        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180,30,30,30));
        tv_adStr.setTextColor(Color.rgb(180, 180, 180));
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        FrameLayout.LayoutParams p_adStr = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        p_adStr.gravity = Gravity.BOTTOM|Gravity.LEFT;
        // Places the small label in the bottom-left corner of the media frame, inset by 16/1080 of
        // w.
        p_adStr.setMargins((int)(w*16f/1080f), 0, 0, (int)(w*16f/1080f));
        layout.addView(tv_adStr, p_adStr);


        DAULogger.LogDByDebug (TAG + " request success mAdData.getDesc() : " + mAdData.getDesc());
        TextView tv_desc = new TextView(ctx);
        tv_desc.setText(mAdData != null ? mAdData.getDesc() : "");
        tv_desc.setTextSize(14);
        tv_desc.setTextColor(Color.rgb(250, 227, 175));
        tv_desc.setEllipsize(TextUtils.TruncateAt.END);
        // The description is 30/1080 of w narrower than the media frame, so it never reaches the
        // frame's edges.
        int descw = adback_size.width - (int)(w*30f/1080f);
        FrameLayout.LayoutParams p_desc = new FrameLayout.LayoutParams(descw, FrameLayout.LayoutParams.WRAP_CONTENT);
        p_desc.gravity = Gravity.CENTER_HORIZONTAL;
        // Puts the description 970/1080 of w below the top of the container, under the media
        // frame.
        p_desc.setMargins(0, (int)(w*970f/1080f), 0, 0);
        container.addView(tv_desc, p_desc);


        Drawable bottom = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_bottom"));
        scale = w * (654f/1080f) / (float)bottom.getIntrinsicWidth();
        Size s_bottom = new Size();
        s_bottom.width = (int)(bottom.getIntrinsicWidth() * scale);
        s_bottom.height = (int)(bottom.getIntrinsicHeight() * scale);
        FrameLayout.LayoutParams p_bottom = new FrameLayout.LayoutParams(s_bottom.width, s_bottom.height);
        p_bottom.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        // The action button sits 176/1080 of w above the container's bottom edge; it is also the
        // view that the scale animators pulse.
        p_bottom.setMargins(0, 0, 0, (int)(w*176f/1080f));
        action = new FrameLayout(ctx);
        action.setClickable(false);
        action.setBackground(bottom);
        container.addView(action, p_bottom);



        String ts = "点击安装";
        TextView tv_action = new TextView(ctx);
        tv_action.setSingleLine();
        tv_action.setEllipsize(TextUtils.TruncateAt.END);
        tv_action.setText(ts);
        tv_action.setTextSize(32.0f);
        tv_action.setTextColor(Color.rgb(145, 11, 0));
        FrameLayout.LayoutParams p_action = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        p_action.gravity = Gravity.CENTER;
        p_action.setMargins(0, 0, 0, (int)(w*10f/1080f));
        action.addView(tv_action, p_action);


        Drawable close = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_close"));
        // The close icon is 38/1080 of the screen width.
        scale = w * (38f/1080f) / (float)close.getIntrinsicWidth();
        Size r_close = new Size();
        r_close.width = (int)(close.getIntrinsicWidth() * scale);
        r_close.height = (int)(close.getIntrinsicHeight() * scale);
        FrameLayout.LayoutParams p_close = new FrameLayout.LayoutParams(r_close.width, r_close.height);
        // nextInt(2) gives 0 or 1. With 0 the icon goes near the left edge; with 1 it uses right
        // gravity with the same 58/1080 side inset. It is 405/1080 of w from the top in both
        // cases.
        int d = new Random().nextInt(2);
        log(" initView  d : " + d);
         if ( d == 0 ) {
            //左边
            p_close.setMargins((int)(w*58f/1080f), (int)(w*405f/1080f), 0, 0);
        } else {
            //右边
            p_close.gravity = Gravity.RIGHT;
             p_close.setMargins(0, (int)(w*405f/1080f), (int)(w*58f/1080f), 0);
        }
        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        container.addView(closeImg, p_close);
        // Stays hidden until the delayed reveal posted in startShowAd runs.
        closeImg.setVisibility(View.GONE);


        // Views that the SDK treats as ad click targets: media frame, action button, top banner
        // and description. The close icon is left out, so tapping it only closes the ad.
        List<View> list = new ArrayList<>();
        list.add(layout);
        list.add(action);
        list.add(t_bg);
        list.add(tv_desc);
        mAdData.bindAdToView(ctx, container, null, list);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                log("onADExposed");
            }
            @Override
            public void onADStatusChanged() {

            }
            @Override
            public void onADError(AdError adError) {
                log("onADError");
            }
            @Override
            public void onADClicked() {
                // Clicks are forwarded to the base adapter; exposure and errors are only logged.
                notifyClickAd();
                log("onADClicked");
            }
        });
    }

    /**
     * Stops the animators, detaches the backdrop and reports the close. The flag is cleared so
     * isLoaded turns false; the view tree and mAdData stay until onFinishClearCache.
     */
    private void closeAd() {
        cancelAnimators();
        if (intersRootView != null) {
            ViewGroup v = (ViewGroup) intersRootView.getParent();
            v.removeView(intersRootView);
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * Nulling each animator after cancelling makes repeated calls harmless.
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
     * Needs mMediaView from initIntersView, so it only runs for video ads after the view tree is
     * attached. The video starts muted, with a cover image and progress bar, the detail page
     * enabled and user controls off.
     */
    private void bindMediaView() {
        VideoOption.Builder builder = new VideoOption.Builder();
        int mode = 1;
        builder.setAutoPlayPolicy(mode);
        boolean videoMuted = true;
        builder.setAutoPlayMuted(videoMuted);
        boolean coverImgShowing = true;
        builder.setNeedCoverImage(coverImgShowing);
        boolean progressBarShowing = true;
        builder.setNeedProgressBar(progressBarShowing);
        boolean detailPageMuted = true;
        builder.setEnableDetailPage(detailPageMuted);
        boolean userControllerShowing = false;
        builder.setEnableUserControl(userControllerShowing);
        VideoOption videoOption = builder.build();
        // All video events are only logged; none of them changes the adapter's state.
        mAdData.bindMediaView(mMediaView, videoOption, new NativeADMediaListener() {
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
            public void onVideoError(AdError error) {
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

    @Override
    public void startShowAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //初始化
                initIntersView();

                Activity activity = (Activity) ctx;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (intersRootView == null) {
                    return;
                }
                // If nothing is loaded, the tree is built but never attached.
                if (isRquestSuccess) {
                    log(" " + "展示广告");
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                    // A view can only have one parent, and addContentView throws if it already has
                    // one, so any earlier attachment is removed first.
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if (parent != null) {
                        parent.removeView(intersRootView);
                    }
                    notifyShowAd();
                    activity.addContentView(intersRootView, rlp);

                    //绑定视频
                    if (mAdData.getAdPatternType() == 2) {
                        // Bound only after the MediaView is in the activity's window.
                        bindMediaView();
                    }


                    //显示关闭按钮
                    int i = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime"), 2);
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    }, i * 1000);

                    // Pulses the action button from full size to half size and back. Each run
                    // takes 2000 ms, and REVERSE with 200 repeats gives 201 runs (about 402 s)
                    // unless cancelAnimators stops them first.
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0.5f, 1.0f);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(action,"scaleX",1.0f,0.5f,1.0f);
                    animator1.setDuration(2000);
                    animator1.setRepeatCount(200);
                    animator1.setRepeatMode(ValueAnimator.REVERSE);
                    animator1.start();
                    animator2.setDuration(2000);
                    animator2.setRepeatCount(200);
                    animator2.setRepeatMode(ValueAnimator.REVERSE);
                    animator2.start();
                    mScaleYAnimator = animator1;
                    mScaleXAnimator = animator2;

                }

            }
        });
    }

    @Override
    public boolean isLoaded() {
        // True only after a load callback reported success and before the ad is closed or cleared.
        return isRquestSuccess;
    }

    /**
     * Tears down everything from the last request: it cancels a pending icon download, stops
     * animations, detaches and empties the view tree, and destroys the ad data after removing its
     * event listener.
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
            mAdData = null;
        }

        if (mAdManager != null) {
            mAdManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only video ads have playback to resume when the host activity resumes.
        if (mAdData != null && mAdData.getAdPatternType() == 2) {
            mAdData.resume();
        }
    }

    private void log(String msg) {
        // Rebuilt from the configured platform id each time, so log lines carry the id from the
        // current config.
        TAG = "" + adPlatConfig.platId + "------GDT Native 2.0 Inters New2 ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * 广告请求超时
     */
    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        finish();
    }

    /**
     * Mutable width and height in pixels, used while scaling drawables to the screen.
     */
    class  Size {
        public int width;
        public int height;
    }
}
