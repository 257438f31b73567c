/*
 * Shows a native interstitial ad as a full-screen overlay that this adapter draws itself.
 * startRequestAd starts the SDK with the app and placement ids from the config and asks for one
 * native ad. nativeAdListener then downloads that ad's first image through Volley, and only a
 * decoded bitmap sets isRquestSuccess and reports success. startShowAd builds the view tree from
 * the ad data and the bundled drawables and adds it to the activity. It then shows the close
 * button after a configurable delay and pulses the action button until closeAd removes everything.
 * The timeout flag and the finishing state of the activity are checked at each async step.
 */
package com.jh.adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 描述: KS 原生插屏的Adapter
 */

public class KSNativeIntersNew1Adapter extends DAUInterstitialAdapter {

    /**
     * Prefixed to every debug line written by log().
     */
    private static String TAG = "772------KS Native Inter New1 ";
    public static final int ADPLAT_ID = 772;

    /**
     * The ad taken from the last successful load; initIntersView reads its name, description,
     * action text and logo.
     */
    private KsNativeAd mKsNativeAd;

    /**
     * Set only once both the ad and its image have arrived; isLoaded returns it and startShowAd
     * checks it. Both startRequestAd and closeAd clear it.
     */
    private boolean isRquestSuccess = false;
    /**
     * Created fresh on each request; it runs the delayed close-button reveal, and closeAd clears
     * its pending callbacks.
     */
    private Handler mHander;
    /**
     * Decoded ad image; initIntersView sizes the ad picture from its width and height, so it must
     * be set before a show.
     */
    private Bitmap mImgBitmap;

    /**
     * Built on the first request and reused afterwards, so a placement id or screen width that
     * changes later is not picked up.
     */
    private KsScene scene;

    /**
     * Dimmed full-screen root that is added to the activity content and removed again by closeAd.
     */
    private RelativeLayout intersRootView;
    private FrameLayout action;
    private ImageView closeImg;
    /**
     * Scale animators on the action button, started on show and cancelled on close.
     */
    private ObjectAnimator oa, oa1;

    /**
     * Volley queue holder and the pending image fetch, which onFinishClearCache cancels.
     */
    private VolleySingleton singleton;
    private ImageRequest mImageRequest;

    public KSNativeIntersNew1Adapter(Context ctx, DAUInterstitialConfig assetsConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adapterListener) {
        super(ctx, assetsConfig, adPlatConfig, adapterListener);
    }

    /**
     * Checks the config and the activity, starts the SDK and asks for one ad. True only means the
     * load was started; the outcome comes later through nativeAdListener.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isRquestSuccess = false;
        // adIdVals holds "appid,pid": "a1,123" gives appid "a1" and pid "123". Anything after the
        // second comma is ignored.
        String[] ids = (adPlatConfig.adIdVals).split(",");
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];

        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in every callback, so the adapter expects an Activity
        // context.
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;

        // Starts the SDK with the app id on every request, before the load manager is used.
        KSAdApp.getInstance().initSDK(ctx, appid);

        if (mKsNativeAd != null) {
            mKsNativeAd = null;
        }

        // Sets the ad width to the screen width less 10 px (1080 gives 1070) and asks for one ad.
        // The pid must parse as a long.
        if (scene == null) {
            int width = CommonUtil.getScreenWidth(ctx) - 10;
            scene = new KsScene.Builder(Long.parseLong(pid)).width(width).adNum(1).build();
        }

        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }

        // Volley uses the shared singleton built from the application object, not from the
        // activity.
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);

        return true;
    }

    /**
     * Handles the load result. Once the base class has flagged a timeout, a late error or late
     * data is dropped, so no second notification goes out after the timeout.
     */
    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {
        @Override
        public void onError(int code, String msg) {
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            isRquestSuccess = false;
            String appLogMsg = "onError code:  " + code + "  msg:  " + msg;
            log(appLogMsg);
            notifyRequestAdFail(appLogMsg);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> ds) {
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // A null or empty list is reported as a failure, because there is no ad to draw.
            if (ds == null || ds.isEmpty()) {
                String appLogMsg = "广告数据为空";
                log(appLogMsg);
                notifyRequestAdFail(appLogMsg);
                return;
            }
            log("广告成功  refs.size() : " + ds.size());

            // Only the first ad is used, which matches adNum(1) in the scene.
            mKsNativeAd = ds.get(0);

            // The overlay needs a picture, so an ad with no image, or whose first image is
            // invalid, fails the request.
            if (mKsNativeAd.getImageList() == null || mKsNativeAd.getImageList().size() <= 0) {
                notifyRequestAdFail("图片列表为空");
                return;
            }

            KsImage adImage = mKsNativeAd.getImageList().get(0);
            if (adImage == null || !adImage.isValid()) {
                notifyRequestAdFail("图片无效");
                return;
            }
            String imgUrl = adImage.getImageUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                // Fetches the image at its natural size (max 0 by 0) in RGB_565. Success is
                // reported only from this response, so isLoaded stays false until the bitmap
                // exists.
                mImageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (isTimeOut) {
                            return;
                        }
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log(" onResponse bitmap : " + response);
                        // A null bitmap counts as a failure, just like a network error.
                        if (response != null) {
                            log("网络图片请求成功");
                            isRquestSuccess = true;
                            notifyRequestAdSuccess();
                            mImgBitmap = response;
                        } else {
                            String appLogMsg = "请求图片错误";
                            notifyRequestAdFail(appLogMsg);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY,
                        Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String appLogMsg = "请求图片失败";
                        notifyRequestAdFail(appLogMsg);
                    }
                });
                singleton.addToRequestQueue(mImageRequest);
            } else {
                String appLogMsg = "图片url为空";
                log(appLogMsg);
                notifyRequestAdFail(appLogMsg);
            }
        }
    };

    /**
     * Builds the overlay. Every size is a fraction of a 1080-wide design scaled to the real screen
     * width, so a value of N design px becomes screenWidth * N / 1080. It requires the ad and
     * mImgBitmap to be set.
     */
    private void initIntersView() {
        log(" initIntersView ");
        if (mKsNativeAd == null
                || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Returning true consumes every touch on the dim backdrop, so the activity underneath
        // cannot be tapped while the ad is up.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        float screenWidth = BaseActivityHelper.getScreenWidth(ctx);

        Drawable containerImag = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_container"));
        // 1080/1080 makes the frame exactly screen-wide. For a screen 720 px wide and a drawable
        // 540 px wide, the scale is 1.333, giving 720 px of width and the height scaled by the
        // same factor.
        float containerScale = screenWidth * 1080 / 1080 / containerImag.getIntrinsicWidth();

        Size containSize = new Size();
        containSize.width = (int) (containerImag.getIntrinsicWidth() * containerScale);
        containSize.height = (int) (containerImag.getIntrinsicHeight() * containerScale);

        RelativeLayout.LayoutParams containParams = new RelativeLayout.LayoutParams(containSize.width, containSize.height);
        containParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The bottom margin nudges the centred frame upward by 30 design px.
        containParams.setMargins(0, 0, 0, (int) (screenWidth * 30 / 1080));

        FrameLayout container = new FrameLayout(ctx);
        container.setBackground(containerImag);
        intersRootView.addView(container, containParams);

        Drawable topImag = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_top"));
        // The header strip is 800 design px wide. On a 1080 screen with a 400 px drawable, the
        // scale is 2.0 and the strip is 800 px wide.
        float topScale = screenWidth * 800 / 1080 / topImag.getIntrinsicWidth();
        Size topSize = new Size();
        topSize.width = (int) (topImag.getIntrinsicWidth() * topScale);
        topSize.height = (int) (topImag.getIntrinsicHeight() * topScale);
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(topSize.width, topSize.height);
        topParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        FrameLayout top = new FrameLayout(ctx);
        top.setBackground(topImag);
        container.addView(top, topParams);

        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getProductName() : " + mKsNativeAd.getProductName());
        String title = "游戏使人快乐";
        // The product name replaces the fallback title. A name longer than 6 characters keeps only
        // its first 5, so 7 characters become 5, while a 6-character name is kept whole.
        if (mKsNativeAd.getProductName() != null) {
            title = mKsNativeAd.getProductName();
            if (title.length() > 6) {
                title = title.substring(0, 5);
            }
        }

        TextView titleTV = new TextView(ctx);
        titleTV.setSingleLine();
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        titleTV.setText(title);
        titleTV.setTextSize(30);
        titleTV.setTextColor(Color.rgb(62,0,2));
        FrameLayout.LayoutParams title_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        title_param.gravity = Gravity.CENTER;
        title_param.setMargins(0,0,0,(int) (screenWidth * 26 / 1080));
        top.addView(titleTV, title_param);


        Drawable adBackImg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_adback"));
        Size adback_Size = new Size();

        // The ad backing panel is 642 design px wide and starts 547 design px below the top of the
        // frame.
        float backScale = screenWidth * 642 / 1080 / adBackImg.getIntrinsicWidth();

        adback_Size.width = (int) (adBackImg.getIntrinsicWidth() * backScale);
        adback_Size.height = (int) (adBackImg.getIntrinsicHeight() * backScale);
        FrameLayout.LayoutParams adbacks_param = new FrameLayout.LayoutParams(adback_Size.width, adback_Size.height);
        adbacks_param.gravity = Gravity.CENTER_HORIZONTAL;
        adbacks_param.setMargins(0, (int) (screenWidth * 547 / 1080), 0, 0);
        FrameLayout adback = new FrameLayout(ctx);
        adback.setBackground(adBackImg);
        container.addView(adback, adbacks_param);

        Size ad_Size = new Size();
        float m_image_width = mImgBitmap.getWidth();
        float m_image_height = mImgBitmap.getHeight();
        // Fits the image inside a 626 by 444 design-px box and keeps its aspect ratio by taking
        // the smaller scale. On a 1080 screen, a 1280x720 image gets 0.489 (width) against 0.617
        // (height), so it is drawn at 626x352.
        float widthScale = screenWidth * 626 / 1080 / m_image_width;
        float heightScale = screenWidth * 444 / 1080 / m_image_height;
        float scale = widthScale < heightScale ? widthScale : heightScale;
        ad_Size.width = (int) (m_image_width * scale);
        ad_Size.height = (int) (m_image_height * scale);
        FrameLayout.LayoutParams ads_param = new FrameLayout.LayoutParams(ad_Size.width, ad_Size.height);
        ads_param.gravity = Gravity.CENTER;
        ImageView ad_image = new ImageView(ctx);
        ad_image.setImageBitmap(mImgBitmap);
        adback.addView(ad_image, ads_param);

        TextView tv_adStr = new TextView(ctx);
        // Alpha 180 is used for the label background and also for each RGB channel of its text
        // colour.
        int alpha = 180;
        tv_adStr.setBackgroundColor(Color.argb(alpha, 30, 30, 30));
        tv_adStr.setTextColor(Color.rgb(alpha, alpha, alpha));
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        int margin = 16 ;
        FrameLayout.LayoutParams tv_param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_param.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // Places the ad label 16 design px in from the bottom-left corner of the panel. The SDK
        // logo below gets the same inset at the bottom-right.
        tv_param.setMargins((int) (screenWidth * margin / 1080), 0, 0, (int) (screenWidth * margin / 1080));
        adback.addView(tv_adStr, tv_param);

        ImageView ic_Logo = new ImageView(ctx);
        ic_Logo.setImageBitmap(mKsNativeAd.getSdkLogo());
        ic_Logo.setScaleType(ImageView.ScaleType.FIT_XY);
        // The SDK logo is drawn as a 40 by 40 design-px square.
        FrameLayout.LayoutParams logo_param = new FrameLayout.LayoutParams((int) (screenWidth * 40 / 1080), (int) (screenWidth * 40 / 1080));
        logo_param.gravity = Gravity.BOTTOM |Gravity.RIGHT  ;
        logo_param.setMargins(0, 0, (int) (screenWidth * margin / 1080), (int) (screenWidth * margin / 1080));
        adback.addView(ic_Logo, logo_param);

        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getAdDescription() : " + mKsNativeAd.getAdDescription());
        TextView descriTV = new TextView(ctx);
        // The description is 30 design px narrower than the panel and sits 1030 design px below
        // the top of the frame.
        descriTV.setText(mKsNativeAd != null ? mKsNativeAd.getAdDescription() : "");
        descriTV.setTextSize(14);
        descriTV.setTextColor(Color.rgb(255, 233, 203));
        descriTV.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams desc_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        desc_param.gravity = Gravity.CENTER_HORIZONTAL;
        desc_param.width = adback_Size.width - (int) (screenWidth * 30 / 1080);
        desc_param.setMargins(0, (int) (screenWidth * 1030 / 1080), 0, 0);
        container.addView(descriTV, desc_param);


        Drawable action_bg = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_bottom"));
        // The action button is 586 design px wide and anchored to the bottom of the frame. It is
        // not clickable itself; it is handed to the SDK in the click list.
        float actionScale = screenWidth * 586 / 1080 / action_bg.getIntrinsicWidth();
        Size action_bg_Size = new Size();
        action_bg_Size.width = (int) (action_bg.getIntrinsicWidth() * actionScale);
        action_bg_Size.height = (int) (action_bg.getIntrinsicHeight() * actionScale);

        FrameLayout.LayoutParams actionbg_param = new FrameLayout.LayoutParams(action_bg_Size.width, action_bg_Size.height);
        actionbg_param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        action = new FrameLayout(ctx);
        action.setClickable(false);
        action.setBackground(action_bg);
        container.addView(action, actionbg_param);

        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getActionDescription() : " + mKsNativeAd.getActionDescription());
        String clickbtn = "点击安装";
        // An action label longer than 4 characters keeps its first 3. The fallback text is used
        // when the ad gives none.
        if (mKsNativeAd.getActionDescription() != null) {
            clickbtn = mKsNativeAd.getActionDescription();
            if (clickbtn.length() > 4) {
                clickbtn = clickbtn.substring(0, 3);
            }
        }
        TextView actionbtnTV = new TextView(ctx);
        actionbtnTV.setSingleLine();
        actionbtnTV.setEllipsize(TextUtils.TruncateAt.END);
        actionbtnTV.setText(clickbtn);
        actionbtnTV.setTextSize(20);
        actionbtnTV.setTextColor(Color.rgb(145, 11, 0));
        FrameLayout.LayoutParams actionbtn_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        actionbtn_param.gravity = Gravity.CENTER;
        actionbtn_param.setMargins(0,0,0,(int) (screenWidth * 10 / 1080));
        action.addView(actionbtnTV, actionbtn_param);


        Drawable closeImag = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_close"));
        float closeScale = screenWidth * 96 / 1080 / closeImag.getIntrinsicWidth();
        Size close_Size = new Size();
        close_Size.width = (int) (closeImag.getIntrinsicWidth() * closeScale);
        close_Size.height = (int) (closeImag.getIntrinsicHeight() * closeScale);
        FrameLayout.LayoutParams close_param = new FrameLayout.LayoutParams(close_Size.width, close_Size.height);
        // 关闭按钮随机放在左侧或右侧
        Random random = new Random();
        // 0 puts the close button 150 design px from the left, and 1 puts it 150 from the right;
        // both sit 210 design px down.
        int d = random.nextInt(2);
        log(" initView  d : " + d);
        if (d == 0) {
            close_param.setMargins((int) (screenWidth * 150.0f / 1080), (int) (screenWidth * 210 / 1080), 0, 0);
        } else {
            close_param.gravity = Gravity.RIGHT;
            close_param.setMargins(0, (int) (screenWidth * 210 / 1080),(int) (screenWidth * 150.0f / 1080), 0);
        }

        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(closeImag);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        container.addView(closeImg, close_param);
        // The close button starts hidden and is revealed by the delayed task that startShowAd
        // posts.
        closeImg.setVisibility(View.GONE);

        // The backing panel, the action button, the header and the description are registered as
        // click areas. The close button is not on the list, so tapping it only closes the ad.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adback);
        clickViewList.add(action);
        clickViewList.add(top);
        clickViewList.add(descriTV);

        if (mKsNativeAd != null) {
            // Lets the SDK track the impression on the root view and route clicks in the listed
            // views to onAdClicked, which reports the click.
            mKsNativeAd.registerViewForInteraction(intersRootView, clickViewList, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(KsNativeAd paramTTNativeAd) {
                    log(" onAdShow 展示 ");

                }

                // Returning false leaves the download prompt to the SDK.
                @Override
                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                    log(" handleDownloadDialog ");
                    return false;
                }

                @Override
                public void onAdClicked(View paramView, KsNativeAd paramTTNativeAd) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();
                }

            });
        }
    }


    /**
     * Stops the pending reveal and both animators, detaches the overlay, reports the close and
     * clears the loaded flag, so a new request is needed before the next show.
     */
    private void closeAd() {
        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
        }
        if (oa != null) {
            oa.cancel();
        }
        if (oa1 != null) {
            oa1.cancel();
        }
        // Assumes the overlay is still attached; its parent is the activity content that
        // startShowAd added it to.
        if (intersRootView != null) {
            ViewGroup parent = ((ViewGroup) intersRootView.getParent());
            parent.removeView(intersRootView);
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * Builds the view on the calling thread, then attaches it on the UI thread, only when a load
     * has succeeded.
     */
    @Override
    public void startShowAd() {
        log("startShowAd");
        initIntersView();
        Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                if (isRquestSuccess) {
                    RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Detaches a view left in a parent so that addContentView does not reject a
                    // view that already has a parent.
                    ViewGroup parent = ((ViewGroup) intersRootView.getParent());
                    if (parent != null) {
                        parent.removeView(intersRootView);
                    }

                    activity.addContentView(intersRootView, rootViewParams);

                    notifyShowAd();

                    // The online value "inters_closebtn_delaytime" is the delay in seconds, with a
                    // default of 2, so the close button appears after 2000 ms.
                    int showTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime"), 2);
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    }, (showTime) * 1000);


                    // Each animator runs scale 1, then 0.5, then 1 over 2000 ms and reverses on
                    // each of its 200 repeats, so both axes pulse together until closeAd cancels
                    // them.
                    oa = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0.5f, 1f);
                    oa1 = ObjectAnimator.ofFloat(action, "scaleX", 1f, 0.5f, 1f);
                    oa.setDuration(2000);// 动画持续时间
                    oa.setRepeatCount(200);// 动画的重复次数
                    oa.setRepeatMode(ObjectAnimator.REVERSE);// 设置动画重复模式：反转
                    oa.start();// 启动动画
                    oa1.setDuration(2000);// 动画持续时间
                    oa1.setRepeatCount(200);// 动画的重复次数
                    oa1.setRepeatMode(ObjectAnimator.REVERSE);// 设置动画重复模式：反转
                    oa1.start();// 启动动画

                }
            }
        });
    }

    /**
     * When the request runs out of time, this hands off to finish() in the base class.
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    /**
     * True only after the ad image bitmap has been received; false again after closeAd or a new
     * request.
     */
    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    /**
     * Drops the load listener and cancels an image fetch still in flight.
     */
    @Override
    public void onFinishClearCache() {
        if (nativeAdListener != null) {
            nativeAdListener = null;
        }
        if (mImageRequest != null) {
            mImageRequest.cancel();
        }
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG
                + msg);
    }

    /**
     * Holds a computed width and height in pixels for one element of the layout.
     */
    class Size {
        public int width;
        public int height;
    }
}
