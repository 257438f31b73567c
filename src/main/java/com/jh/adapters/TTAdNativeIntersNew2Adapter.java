/*
 * Shows a full-screen native interstitial ad: it loads one native ad through the ad SDK, downloads
 * its first image with Volley, and then builds its own overlay of framed views around that image.
 * The order of calls is startRequestAd, then an asynchronous loadAd, then onNativeAdLoad, then the
 * image download, which sets isRquestSuccess and reports success. After that, startShowAd builds
 * the view tree with initIntersView and attaches it to the activity. The close button,
 * requestTimeOut and onFinishClearCache all tear it down by removing the overlay and resetting the
 * loaded flag. The handler, bitmap, ad object and root view are kept in fields between these
 * steps.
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
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.TypeUtil;

import java.util.List;
import java.util.Random;

// 今日头条 原生插屏广告
public class TTAdNativeIntersNew2Adapter extends DAUInterstitialAdapter {
    public TTAdNativeIntersNew2Adapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * Rebuilt from the configured platform id on every log call, so this starting text only lasts
     * until the first message is logged.
     */
    private static String TAG = "767------TTAd Native Inters New2 ";
    public static final int ADPLAT_ID = 767;

    /**
     * Becomes true only once the ad and its image bitmap have both arrived. It is cleared on a new
     * request, on close and on cache clear, and isLoaded returns it.
     */
    private boolean isRquestSuccess = false;
    /**
     * The full-screen overlay that startShowAd adds to the activity. It is null until
     * initIntersView runs and again after onFinishClearCache.
     */
    private RelativeLayout intersRootView = null;

    private ImageView closeImg;
    private FrameLayout action;
    private ObjectAnimator animatorY;
    private ObjectAnimator animatorX;
    private TTNativeAd mTTNativeAd;
    private Bitmap mImgBitmap;
    /**
     * Created in loadAd on the UI thread, so the delayed task that reveals the close button also
     * runs there. startShowAd relies on loadAd having run first.
     */
    private Handler mHander;

    private VolleySingleton singleton;
    ImageRequest mImageRequest;


    /**
     * Holds a scaled pixel width and height for one drawable or image while its layout params are
     * being built.
     */
    class Size {
        public int width;
        public int height;
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isRquestSuccess = false;
        // adIdVals is expected as "appid,pid". For example, "123" splits into one part and the
        // request is refused.
        final String adIds[] = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + adIds.length);
        if (adIds.length < 2) {
            return false;
        }
        final String appid = adIds[0];
        final String pid = adIds[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
            // ctx is cast to Activity here and elsewhere, so the adapter needs an Activity
            // context.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(appid, pid);
                }
            });
            return true;
        }
        return false;
    }

    private void loadAd(String appid, String pid) {
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        TTAdNative ttAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        log("adNative : " + ttAdNative);

        AdSlot nativeAdSlot = getAdSlot(pid);
        ttAdNative.loadNativeAd(nativeAdSlot, mNativeInteractionAdListener);
    }

    /**
     * Results arriving after a timeout or after the activity is finishing are ignored, so no
     * success or failure is reported twice or against a dead screen.
     */
    TTAdNative.NativeAdListener mNativeInteractionAdListener = new TTAdNative.NativeAdListener() {
        @Override
        public void onError(int i, String s) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + i + " paramString : " + s;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeAdLoad(List<TTNativeAd> list) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            // An empty or null list is reported as a failure.
            if (list == null || list.size() < 1) {
                notifyRequestAdFail(" list null");
                return;
            }
            // Only the first ad in the list is used; any others are ignored.
            mTTNativeAd = list.get(0);
            String title = mTTNativeAd.getTitle();
            String deString = mTTNativeAd.getDescription();
            String reString = mTTNativeAd.getSource();
            List<TTImage> imageList = mTTNativeAd.getImageList();
            // An ad with no images is reported as a failure. An image with an empty URL (see
            // below) is reported as a failure too.
            if (mTTNativeAd.getImageList().size() == 0) {
                notifyRequestAdFail(" image null");
                return;
            }
            String imageUri = imageList.get(0).getImageUrl();
            // The image mode is only logged; layout does not depend on it.
            int mode = mTTNativeAd.getImageMode();

            log(" title : " + title);
            log(" deString : " + deString);
            log(" reString : " + reString);
            log(" imageUri : " + imageUri);
            log(" mode : " + mode);

            if (!TextUtils.isEmpty(imageUri)) {
                // Passing 0 and 0 as the maximum size asks Volley not to downscale the image.
                // RGB_565 stores 2 bytes per pixel instead of 4.
                mImageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // The response is dropped if onFinishClearCache has already cleared
                        // mTTNativeAd or the activity is finishing.
                        if (mTTNativeAd != null && ctx != null && !((Activity) ctx).isFinishing()) {
                            log(" onResponse bitmap : " + bitmap);
                            if (bitmap != null) {
                                isRquestSuccess = true;
                                notifyRequestAdSuccess();
                                mImgBitmap = bitmap;
                            } else {
                                notifyRequestAdFail("请求图片错误");
                            }
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Any download error ends the request as a failure, and no retry
                                // is made here.
                                notifyRequestAdFail("请求图片失败");
                            }
                        });

                // Added to the queue, the request can still be cancelled through mImageRequest in
                // onFinishClearCache.
                singleton.addToRequestQueue(mImageRequest);
            } else {
                notifyRequestAdFail(" image url null");
            }


        }
    };

    /**
     * Builds the overlay on an assumed 1080-pixel-wide design: every size and margin is a design
     * value times screen width divided by 1080. For example, on a 720-pixel screen the 800-wide
     * title becomes 533 px. Each drawable is scaled uniformly from its intrinsic width so its
     * aspect ratio is kept.
     */
    private void initIntersView(Bitmap mImgBitmap) {
        log(" initIntersView ");
        if (mTTNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Returning true consumes every touch, so nothing under the dark backdrop reacts while the
        // ad is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        float width = BaseActivityHelper.getScreenWidth(ctx);

        Drawable container_backgroud = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_container"));
        // The 1080/1080 factor makes the container exactly the screen width. For example, a 720 px
        // screen and a 540 px drawable give a scale of 1.333, so the container is 720 px wide and
        // its height is 1.333 times the drawable height.
        float scale = width * 1080 / 1080 / container_backgroud.getIntrinsicWidth();
        Size drawSize = new Size();
        drawSize.width = (int) (container_backgroud.getIntrinsicWidth() * scale);
        drawSize.height = (int) (container_backgroud.getIntrinsicHeight() * scale);
        RelativeLayout.LayoutParams containerLayoutParmas = new RelativeLayout.LayoutParams(drawSize.width, drawSize.height);
        containerLayoutParmas.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The 100-unit bottom margin lifts the centred container slightly above the screen's
        // middle.
        containerLayoutParmas.setMargins(0, 0, 0, (int) (width * 100 / 1080));
        FrameLayout container = new FrameLayout(ctx);
        container.setBackground(container_backgroud);
        intersRootView.addView(container, containerLayoutParmas);

        Drawable title_backgroud = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_top"));
        Size titleSize = new Size();
        float scale2 = width * 800 / 1080 / title_backgroud.getIntrinsicWidth();
        titleSize.width = (int) (title_backgroud.getIntrinsicWidth() * scale2);
        titleSize.height = (int) (title_backgroud.getIntrinsicHeight() * scale2);
        FrameLayout.LayoutParams titleLayoutParmas = new FrameLayout.LayoutParams(titleSize.width, titleSize.height);
        titleLayoutParmas.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        titleLayoutParmas.setMargins(0, (int) (width * 6 / 1080), 0, 0);
        FrameLayout title = new FrameLayout(ctx);
        title.setBackground(title_backgroud);
        container.addView(title, titleLayoutParmas);


        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mTTNativeAd.getTitle());
        String adTitle = "游戏使人快乐";
        if (mTTNativeAd.getTitle() != null) {
            adTitle = mTTNativeAd.getTitle();
            // Titles longer than six characters are cut to their first five. For example, a
            // seven-character title shows five characters, while a six-character title is kept
            // whole.
            if (adTitle.length() > 6) {
                adTitle = adTitle.substring(0, 5);
            }
        }

        TextView shortTitle = new TextView(ctx);
        shortTitle.setSingleLine();
        shortTitle.setEllipsize(TextUtils.TruncateAt.END);
        shortTitle.setText(adTitle);
        shortTitle.setTextSize(32);
        shortTitle.setTextColor(Color.rgb(0x3e, 0x00, 0x02));
        FrameLayout.LayoutParams titleTextLayoutParmas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextLayoutParmas.gravity = Gravity.CENTER;
        titleTextLayoutParmas.setMargins(0, (int) (width * 24 / 1080), 0, 0);
        title.addView(shortTitle, titleTextLayoutParmas);

        Drawable adback_backgroud = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_adback"));
        Size addbackSize = new Size();
        float scale3 = width * 654 / 1080 / adback_backgroud.getIntrinsicWidth();
        addbackSize.width = (int) (adback_backgroud.getIntrinsicWidth() * scale3);
        addbackSize.height = (int) (adback_backgroud.getIntrinsicHeight() * scale3);
        FrameLayout.LayoutParams addbackLayoutParmas = new FrameLayout.LayoutParams(addbackSize.width, addbackSize.height);
        addbackLayoutParmas.gravity = Gravity.CENTER_HORIZONTAL;
        // The image frame starts 445 design units down the container, below the title banner.
        addbackLayoutParmas.setMargins(0, (int) (width * 445 / 1080), 0, 0);
        FrameLayout adback = new FrameLayout(ctx);
        adback.setBackground(adback_backgroud);
        container.addView(adback, addbackLayoutParmas);


        Size imageSize = new Size();
        float raw_width = mImgBitmap.getWidth();
        float raw_height = mImgBitmap.getHeight();
        // The smaller of the two scales fits the bitmap inside a 638 by 460 design box without
        // distortion. For example, on a 1080 px screen a 1280x720 bitmap gives 0.498 and 0.639;
        // 0.498 wins, so the bitmap is shown at 638x358.
        float scaleW = (width * 638 / 1080) / raw_width;
        float scaleH = (width * 460 / 1080) / raw_height;
        float scale4 = scaleW < scaleH ? scaleW : scaleH;
        imageSize.width = (int) (raw_width * scale4);
        imageSize.height = (int) (raw_height * scale4);
        FrameLayout.LayoutParams imageLayoutParmas = new FrameLayout.LayoutParams(imageSize.width, imageSize.height);
        imageLayoutParmas.gravity = Gravity.CENTER;

        ImageView mImageView = new ImageView(ctx);
        mImageView.setImageBitmap(mImgBitmap);
        adback.addView(mImageView, imageLayoutParmas);

        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.rgb(180, 180, 180));
        tv_adStr.setTextSize(9);
        // Small "ad" label pinned to the bottom-left of the image frame, mirrored by the logo
        // pinned bottom-right.
        tv_adStr.setText("广告");
        FrameLayout.LayoutParams adStrlayoutParmas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adStrlayoutParmas.gravity = Gravity.BOTTOM | Gravity.LEFT;
        adStrlayoutParmas.setMargins((int) (16.0f * width / 1080), 0, 0, (int) (16.0f * width / 1080));
        adback.addView(tv_adStr, adStrlayoutParmas);

        Drawable tt_ad_logo_backgroud = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));
        Size tt_ad_logo_size = new Size();
        float scale5 = (40 * width / 1080) / tt_ad_logo_backgroud.getIntrinsicWidth();
        tt_ad_logo_size.width = (int) (tt_ad_logo_backgroud.getIntrinsicWidth() * scale5);
        tt_ad_logo_size.height = (int) (tt_ad_logo_backgroud.getIntrinsicHeight() * scale5);
        ImageView tt_ad_logo_pic = new ImageView(ctx);
        tt_ad_logo_pic.setImageDrawable(tt_ad_logo_backgroud);
        tt_ad_logo_pic.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams tt_ad_logojParmas = new FrameLayout.LayoutParams(tt_ad_logo_size.width, tt_ad_logo_size.height);
        tt_ad_logojParmas.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        tt_ad_logojParmas.setMargins(0, 0, (int) (16.0f * width / 1080), (int) (16.0f * width / 1080));
        adback.addView(tt_ad_logo_pic, tt_ad_logojParmas);


        DAULogger.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mTTNativeAd.getDescription());
        TextView adDesp = new TextView(ctx);
        adDesp.setText(mTTNativeAd != null ? mTTNativeAd.getDescription() : "");
        adDesp.setTextSize(14);
        adDesp.setTextColor(Color.rgb(250, 227, 175));
        adDesp.setEllipsize(TextUtils.TruncateAt.END);

        // The description width is the image frame width less 30 design units, so long text
        // ellipsizes within the frame rather than the full container.
        FrameLayout.LayoutParams despLayoutParmas = new FrameLayout.LayoutParams(addbackSize.width - (int) (width * 30 / 1080), ViewGroup.LayoutParams.WRAP_CONTENT);
        despLayoutParmas.gravity = Gravity.CENTER_HORIZONTAL;
        despLayoutParmas.setMargins(0, (int) (970 * width / 1080), 0, 0);
        container.addView(adDesp, despLayoutParmas);

        Drawable action_backgroud = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_bottom"));
        Size actionSize = new Size();
        float scale6 = width * 654 / 1080 / action_backgroud.getIntrinsicWidth();
        actionSize.width = (int) (action_backgroud.getIntrinsicWidth() * scale6);
        actionSize.height = (int) (action_backgroud.getIntrinsicHeight() * scale6);
        FrameLayout.LayoutParams actionLayoutParmas = new FrameLayout.LayoutParams(actionSize.width, actionSize.height);
        actionLayoutParmas.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        actionLayoutParmas.setMargins(0, 0, 0, (int) (width * 176 / 1080));
        action = new FrameLayout(ctx);
        // Not clickable itself; clicks on the button area reach the SDK through the container
        // registered below.
        action.setClickable(false);
        action.setBackground(action_backgroud);
        container.addView(action, actionLayoutParmas);


        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mTTNativeAd.getButtonText());
        String actionTitle = "点击安装";
        if (mTTNativeAd.getButtonText() != null) {
            actionTitle = mTTNativeAd.getButtonText();
            // Button texts longer than four characters are cut to their first three. The
            // four-character default is kept whole.
            if (actionTitle.length() > 4) {
                actionTitle = actionTitle.substring(0, 3);
            }
        }

        TextView actionBtnTitle = new TextView(ctx);
        actionBtnTitle.setSingleLine();
        actionBtnTitle.setEllipsize(TextUtils.TruncateAt.END);
        actionBtnTitle.setText(actionTitle);
        actionBtnTitle.setTextSize(32);
        actionBtnTitle.setTextColor(Color.rgb(145, 11, 0));
        FrameLayout.LayoutParams actionBtnTitleTextLayoutParmas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionBtnTitleTextLayoutParmas.gravity = Gravity.CENTER;
        actionBtnTitleTextLayoutParmas.setMargins(0, 0, 0, (int) (width * 10 / 1080));
        action.addView(actionBtnTitle, actionBtnTitleTextLayoutParmas);

        Drawable close_backgroud = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_close"));
        Size closeSize = new Size();
        float scale7 = (38 * width / 1080) / close_backgroud.getIntrinsicWidth();
        closeSize.width = (int) (close_backgroud.getIntrinsicWidth() * scale7);
        closeSize.height = (int) (close_backgroud.getIntrinsicHeight() * scale7);
        FrameLayout.LayoutParams closeLayoutParmas = new FrameLayout.LayoutParams(closeSize.width, closeSize.height);

        // A nonzero "inters_closebtn_location_two" online setting puts the close button on the
        // left or right at random, with even odds. Zero or a missing setting keeps it on the left.
        // Either way it sits 58 units in from the side and 405 down.
        int i = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_two"), 0);
        if (i != 0) {
            int d = new Random().nextInt(2);
            log(" initView  d : " + d);
            if (d == 0) {
                closeLayoutParmas.setMargins((int) (58 * width / 1080), (int) (405 * width / 1080), 0, 0);
            } else {
                closeLayoutParmas.gravity = Gravity.RIGHT;
                closeLayoutParmas.setMargins(0, (int) (405 * width / 1080), (int) (58 * width / 1080), 0);
            }
        } else {
            closeLayoutParmas.setMargins((int) (58 * width / 1080), (int) (405 * width / 1080), 0, 0);
        }
        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(close_backgroud);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        container.addView(closeImg, closeLayoutParmas);

        // Hidden at first; startShowAd reveals it after the configured delay.
        closeImg.setVisibility(View.GONE);

        if (mTTNativeAd != null) {
            // The SDK watches the container for clicks. Both of its click callbacks report a
            // click, so one tap may be counted by whichever callback the SDK calls.
            mTTNativeAd.registerViewForInteraction(intersRootView, container,
                    new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdShow(TTNativeAd paramTTNativeAd) {
                            log(" onAdShow 展示 ");
                        }

                        @Override
                        public void onAdCreativeClick(View paramView, TTNativeAd paramTTNativeAd) {
                            log(" onAdCreativeClick 点击 ");
                            notifyClickAd();
                        }

                        @Override
                        public void onAdClicked(View paramView, TTNativeAd paramTTNativeAd) {
                            log(" onAdClicked 点击 ");
                            notifyClickAd();
                        }


                    });
        }

    }


    /**
     * Stops the button animation, detaches the overlay, reports the close, and clears the loaded
     * flag so isLoaded returns false until the next successful request.
     */
    private void closeAd() {
        cancelActionAnimators();
        if (intersRootView != null) {
            ViewGroup adLayout = (ViewGroup) intersRootView.getParent();
            adLayout.removeView(intersRootView);
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * Each animator is cancelled before being dropped so the button is not left scaling after the
     * overlay is gone. Calling this again is harmless.
     */
    private void cancelActionAnimators() {
        if (animatorY != null) {
            animatorY.cancel();
            animatorY = null;
        }
        if (animatorX != null) {
            animatorX.cancel();
            animatorX = null;
        }
    }

    private AdSlot getAdSlot(String codeId) {
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        int min = (screenWidth < screenHeight) ? screenWidth : screenHeight;
        int size = (int) (min * 0.9);
        // The slot asks for one native ad with images sized for a 1080x1920 portrait screen, and
        // allows deep links.
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setNativeAdType(2)
                .build();
    }

    @Override
    public void startShowAd() {
        // Views are built on the calling thread before the activity and root checks. If
        // initIntersView returned early, intersRootView stays as it was and the show stops when it
        // is null.
        initIntersView(mImgBitmap);
        final Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing() || intersRootView == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                if (isRquestSuccess) {
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // A view can have only one parent, so any earlier attachment is removed before
                    // adding it again.
                    ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(intersRootView);
                    }
                    activity.addContentView(intersRootView, adParams);
                    notifyShowAd();

                    // The "inters_closebtn_delaytime_two" setting is in seconds. For example, a
                    // value of 3 posts the reveal 3000 ms later, and 0 or a missing value shows
                    // the button at once.
                    int time = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_two"), 0);
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    }, time * 1000);

                    // A nonzero "inters_actionbtn_animator_two" setting makes the action button
                    // pulse. Each 2000 ms run shrinks it to half size and back, and REVERSE mode
                    // repeats this up to 200 more times.
                    int animator = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_two"), 0);
                    if (animator != 0) {
                        // Earlier animators are cancelled first so two pulses never drive the same
                        // button.
                        cancelActionAnimators();
                        animatorY = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0.5f, 1.0f);
                        animatorX = ObjectAnimator.ofFloat(action, "scaleX", 1f, 0.5f, 1.0f);
                        animatorY.setDuration(2000);
                        animatorY.setRepeatCount(200);
                        animatorY.setRepeatMode(ValueAnimator.REVERSE);
                        animatorY.start();
                        animatorX.setDuration(2000);
                        animatorX.setRepeatCount(200);
                        animatorX.setRepeatMode(ValueAnimator.REVERSE);
                        animatorX.start();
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
        // Clears the flag before the teardown so isLoaded reports false at once, even while the
        // UI-thread work is still pending.
        isRquestSuccess = false;
        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelActionAnimators();
                if (intersRootView != null) {
                    intersRootView.removeAllViews();
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if (parent != null) {
                        parent.removeView(intersRootView);
                    }
                    intersRootView = null;
                }
            }
        });
        if (mNativeInteractionAdListener != null) {
            mNativeInteractionAdListener = null;
        }
        // With mTTNativeAd null, a pending image response or a later initIntersView call does
        // nothing.
        if (mTTNativeAd != null) {
            mTTNativeAd = null;
        }

        if (singleton != null) {
            singleton = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the request through the base class's finish.
        finish();
    }

    /**
     * 打印日志
     *
     * @param msg
     */
    private void log(String msg) {
        // TAG is rebuilt from platId so every message names the configured platform.
        TAG = adPlatConfig.platId + "------TTAd Native Inters New2 ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
