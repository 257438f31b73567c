/*
 * Shows an interstitial ad built from a native ad, in two stages: a request stage and a show
 * stage. startRequestAd reads the app and placement ids and starts a native ad load.
 * nativeAdListener takes the first returned ad and downloads its first image with Volley. Only
 * once that bitmap arrives does it set isRquestSuccess and report success. startShowAd then calls
 * initIntersView, which scales a fixed 1080-pixel-wide design to the screen and builds a
 * full-screen overlay around the bitmap. It adds the overlay to the activity, pulses the action
 * button and reveals a close button after a configurable delay; closeAd tears all of this down.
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

public class KSNativeIntersNew2Adapter extends DAUInterstitialAdapter {

    /**
     * Set only by the image download callback and cleared on each new request, on load error and
     * on close. isLoaded and startShowAd both gate on it, so an ad counts as ready only when its
     * picture is in memory.
     */
    private boolean isRquestSuccess ;

    private static String TAG = "773------KS Native Inter New2 ";
    private KsNativeAd mKsNativeAd ;
    private KsScene scene ;
    private RelativeLayout intersRootView ;
    private VolleySingleton singleton;
    private ImageRequest mImageRequest;
    /**
     * Filled by the image callback and read by initIntersView to size the ad picture, so
     * startShowAd needs a completed download before it can build the view.
     */
    private Bitmap mImgBitmap ;
    /**
     * Created on each request and used to post the delayed close-button reveal; closeAd removes
     * every pending message from it.
     */
    private Handler mHander ;
    private ImageView closeImg ;
    private FrameLayout action ;
    /**
     * Pulse animations on the action button, kept as fields so closeAd can cancel them.
     */
    private ObjectAnimator scaleX, scaleY ;
    public static final int ADPLAT_ID = 773;
    public KSNativeIntersNew2Adapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                     DAUInterstitialCoreListener adapterListener) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        // Clears the ready flag first, so an early return below leaves isLoaded reporting false.
        log("广告开始");

        isRquestSuccess = false;


        // adIdVals must hold at least two comma-separated values: the app id, then a numeric
        // placement id; anything after the second is ignored.
        String[] adIdsArr = adPlatConfig.adIdVals.split(",");
        if(adIdsArr.length < 2){
            return false;
        }
        String appid  = adIdsArr[0];
        String adid  = adIdsArr[1];

        log( "appid : " + appid);
        log( "pid : " + adid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(adid)) {
            return false;
        }
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialised with the app id before the load manager is fetched.
        KSAdApp.getInstance().initSDK(ctx, appid);

        if (mKsNativeAd != null){
            mKsNativeAd = null;
        }

        if (scene == null){
            // Requested ad width is the screen width less 10 pixels, e.g. 1070 on a 1080-pixel
            // screen. The scene is built only while null, so later requests reuse the first
            // placement id and width. Long.parseLong throws NumberFormatException if the placement
            // id is not numeric.
            int screenWidth = CommonUtil.getScreenWidth(ctx) - 10 ;
            scene = new KsScene.Builder(Long.parseLong(adid)).width(screenWidth).adNum(1).build();
        }

        KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
        if (mLoadManager == null) {

            return false;
        }
        mHander = new Handler() ;
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // A return of true only means the load was started; the outcome arrives through
        // nativeAdListener.
        mLoadManager.loadNativeAd(scene, nativeAdListener);
        return true;
    }

    /**
     * SDK callbacks for the native load. Every step that fails to produce a usable bitmap reports
     * a request failure with its own message.
     */
    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Results arriving after a timeout, or after the activity has begun finishing, are
            // dropped without notifying.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) return;

            isRquestSuccess = false;
            String msg  = "onError code:  " + errorCode + "  msg:  " + errorMsg;
            log(msg);
            notifyRequestAdFail(msg);
        }



        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> refs) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) return;
            if (refs == null || refs.isEmpty()) {
                String msg = "广告数据为空";
                log(msg);
                notifyRequestAdFail(msg);
                return;
            }
            log("广告成功  refs.size() : " + refs.size());
            // Only the first ad is used, even though the list may hold more.
            mKsNativeAd = refs.get(0);

            if(mKsNativeAd.getImageList() != null
                    && mKsNativeAd.getImageList().size() > 0){
                KsImage image = mKsNativeAd.getImageList().get(0);
                if (image != null && image.isValid()){
                    String imgUrl = image.getImageUrl();
                    if(!TextUtils.isEmpty(imgUrl)) {
                        // Passing 0 and 0 as the maximum size tells Volley to keep the bitmap at
                        // full size. RGB_565 stores each pixel in two bytes instead of four.
                        mImageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                // The same late-result guard as above, since the download can
                                // complete after the ad request has timed out.
                                if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) return;
                                log(" onResponse bitmap : " + bitmap);
                                if (bitmap != null) {
                                    log("网络图片请求成功");
                                    // The flag is raised and success reported before mImgBitmap is
                                    // assigned. All three happen in this one callback, so the
                                    // bitmap is set before any show call that follows the
                                    // notification.
                                    isRquestSuccess = true;
                                    notifyRequestAdSuccess();
                                    mImgBitmap = bitmap;
                                } else {
                                    notifyRequestAdFail("请求图片错误");
                                }

                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network failures for the picture are reported as a request
                                // failure even though the ad itself loaded.
                                notifyRequestAdFail("请求图片失败");
                            }
                        });
                        singleton.addToRequestQueue(mImageRequest);
                    }else {
                        log("图片url为空");
                        notifyRequestAdFail("图片url为空");
                    }
                } else {
                    log("图片无效");
                    notifyRequestAdFail("图片无效");
                }
            } else {
                log("图片列表为空");
                notifyRequestAdFail("图片列表为空");
            }
        }
    };

    /**
     * Builds the overlay hierarchy: a dim root layer, a centred container with a top banner and
     * title, the ad picture panel with an "ad" label and SDK logo, a description line, a pulsing
     * action button and a hidden close button. Every size and margin is a design value on a
     * 1080-wide grid times screenWidth/1080; on a 720-pixel screen, for example, the 800-unit
     * banner becomes 533 pixels. Nothing is shown here; the result sits in intersRootView for
     * startShowAd.
     */
    private void initIntersView() {

        log(" initIntersView ");
        if (mKsNativeAd == null) return;
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }

        // 根布局
        intersRootView = new RelativeLayout(ctx);

        // Semi-transparent dark backdrop covering the whole screen.
        intersRootView.setBackgroundColor(Color.argb(180,30,30,30));
        // Returning true consumes every touch on the backdrop, so taps never reach the activity
        // underneath while the ad is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // 内容父容器
        float scale = (float) BaseActivityHelper.getScreenWidth(ctx) ;
        Drawable containerDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_container"));
        // Equals screenWidth / intrinsicWidth, so the container spans the full screen width and
        // keeps the drawable's aspect ratio.
        float imgScale = scale * 1080 / 1080 / (float) containerDrawable.getIntrinsicWidth();
        Size containerSize = new Size();
        containerSize.width = (int) ((float) containerDrawable.getIntrinsicWidth() * imgScale);
        containerSize.height = (int) ((float) containerDrawable.getIntrinsicHeight() * imgScale);

        RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(containerSize.width,containerSize.height);
        containerLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The bottom margin lifts the centred container by 100 design units.
        containerLayout.setMargins(0,0,0, (int)(scale * 100f / 1080f)) ;
        final FrameLayout containerFrame = new FrameLayout(ctx);
        containerFrame.setBackground(containerDrawable);
        intersRootView.addView(containerFrame,containerLayout);


        // 顶部区域
        Drawable mTopDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_top"));
        Size topMsg = new Size();
        // The banner is 800 of the 1080 design units wide, with its height following the
        // drawable's proportions.
        float topMsgScale = scale * 800 / 1080 / (float) mTopDrawable.getIntrinsicWidth();
        topMsg.width = (int) ((float) mTopDrawable.getIntrinsicWidth() * topMsgScale);
        topMsg.height = (int) ((float) mTopDrawable.getIntrinsicHeight() * topMsgScale);
        FrameLayout.LayoutParams topLayout = new FrameLayout.LayoutParams(topMsg.width, topMsg.height);
        topLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        topLayout.setMargins(0,(int) (scale * 6f / 1080f), 0,0) ;
        FrameLayout topLayer = new FrameLayout(ctx);
        topLayer.setBackground(mTopDrawable);
        containerFrame.addView(topLayer, topLayout);

        // 顶部区域 title
        String mTitle = "游戏使人快乐" ;
        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getProductName() : " +
                mKsNativeAd.getProductName());
        if (mKsNativeAd.getProductName() != null) {

            mTitle = mKsNativeAd.getProductName() ;
            // Titles of six characters or fewer are kept whole; longer ones are cut to their first
            // five. With no product name, the built-in default title stays.
            if(mTitle.length() > 6){
                mTitle = mTitle.substring(0,5);
            }
        }
        TextView mTitleTxt = new TextView(ctx);
        mTitleTxt.setSingleLine();
        mTitleTxt.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTxt.setText(mTitle);
        mTitleTxt.setTextSize(32);
        mTitleTxt.setTextColor(Color.rgb(62, 0, 2));
        FrameLayout.LayoutParams mTitleTxtLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mTitleTxtLayout.gravity = Gravity.CENTER;
        mTitleTxtLayout.setMargins(0, (int) (scale * 24 / 1080),0,0) ;
        topLayer.addView(mTitleTxt, mTitleTxtLayout);


        // 广告容器
        Drawable mAdbackDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_adback"));
        Size mAdbackSize = new Size();
        float mAdbackScale = scale * 654 / 1080 / (float) mAdbackDrawable.getIntrinsicWidth();
        mAdbackSize.width = (int) ((float) mAdbackDrawable.getIntrinsicWidth() * mAdbackScale);
        mAdbackSize.height = (int) ((float) mAdbackDrawable.getIntrinsicHeight() * mAdbackScale);
        FrameLayout.LayoutParams mAdbackSizeLayout = new FrameLayout.LayoutParams(mAdbackSize.width, mAdbackSize.height);
        mAdbackSizeLayout.gravity = Gravity.CENTER_HORIZONTAL;
        // The picture panel starts 445 design units below the top of the container.
        mAdbackSizeLayout.setMargins(0,(int) (scale * 445 / 1080f), 0,0) ;
        FrameLayout mAdbackLayer = new FrameLayout(ctx);
        mAdbackLayer.setBackground(mAdbackDrawable);
        containerFrame.addView(mAdbackLayer, mAdbackSizeLayout);

        // 广告图
        Size imgBg = new Size();
        float image_width = mImgBitmap.getWidth();
        float image_height = mImgBitmap.getHeight();
        // Two candidate scales fit the bitmap into a 638×460 design box. The smaller one wins, so
        // the whole picture fits without distortion. On a 1080 screen, a 1000×500 bitmap gives
        // 0.638 and 0.92; 0.638 is taken, giving 638×319.
        float imgBgScale = scale * 638 / 1080 / image_width;
        float imgBghHeightScale = scale * 460 / 1080 / image_height;


        // 宽高比例一致，不适应的按匹配小的
        imgBgScale = imgBgScale < imgBghHeightScale ? imgBgScale : imgBghHeightScale;

        imgBg.width = (int) (image_width * imgBgScale);
        imgBg.height = (int) (image_height * imgBgScale);
        FrameLayout.LayoutParams imgBgLayout = new FrameLayout.LayoutParams(imgBg.width, imgBg.height);
        imgBgLayout.gravity = Gravity.CENTER;
        ImageView mImgeview = new ImageView(ctx);
        mImgeview.setImageBitmap(mImgBitmap);
        mAdbackLayer.addView(mImgeview, imgBgLayout);

        TextView mTxtview = new TextView(ctx);
        mTxtview.setBackgroundColor(Color.argb(180, 30, 30, 30));
        mTxtview.setTextColor(Color.rgb(180, 180, 180));
        mTxtview.setTextSize((float) 9);
        mTxtview.setText("广告");
        FrameLayout.LayoutParams mTxtviewLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mTxtviewLayout.gravity = Gravity.BOTTOM | Gravity.LEFT;
        mTxtviewLayout.setMargins((int)(scale * 16f / 1080f), 0, 0, (int)(scale * 16f / 1080f));
        mAdbackLayer.addView(mTxtview, mTxtviewLayout);

        ImageView imageView = new ImageView(ctx);
        // The SDK logo goes in the panel's bottom-right corner, 40 design units square, mirroring
        // the label in the bottom-left.
        imageView.setImageBitmap(mKsNativeAd.getSdkLogo());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams gdtlogLayout = new FrameLayout.LayoutParams(
                (int)(scale * 40f / 1080f),
                (int)(scale * 40f / 1080f));
        gdtlogLayout.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        gdtlogLayout.setMargins(0, 0, (int)(scale * 16f / 1080f),
                (int)(scale * 16f / 1080f));
        mAdbackLayer.addView(imageView, gdtlogLayout);

        // 描述
        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getAdDescription() : " +
                mKsNativeAd.getAdDescription());
        // The description comes straight from the ad and is placed 970 design units down, 30 units
        // narrower than the picture panel.
        String des = mKsNativeAd != null ? mKsNativeAd.getAdDescription() : "";
        TextView desTxt = new TextView(ctx);
        desTxt.setText(des);
        desTxt.setTextSize(14);
        desTxt.setTextColor(Color.rgb(250, 227, 175));
        desTxt.setEllipsize(TextUtils.TruncateAt.END);

        FrameLayout.LayoutParams desTxtLayout = new FrameLayout.LayoutParams(
                mAdbackSize.width - (int)(scale * 30f / 1080f), FrameLayout.LayoutParams.WRAP_CONTENT);
        desTxtLayout.gravity = Gravity.CENTER_HORIZONTAL ;
        desTxtLayout.setMargins(0, (int) (scale * 970 / 1080),0,0) ;
        containerFrame.addView(desTxt, desTxtLayout);


        // 底部 操作区域
        Drawable actionDownDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_bottom"));
        Size mActionDownSize = new Size();
        float bottomScale = scale * 654 / 1080 / (float) actionDownDrawable.getIntrinsicWidth();
        mActionDownSize.width = (int) ((float) actionDownDrawable.getIntrinsicWidth() * bottomScale);
        mActionDownSize.height = (int) ((float) actionDownDrawable.getIntrinsicHeight() * bottomScale);
        FrameLayout.LayoutParams mActionDownLayout = new FrameLayout.LayoutParams(mActionDownSize.width, mActionDownSize.height);
        mActionDownLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mActionDownLayout.setMargins(0, 0,0,(int)(scale * 176f / 1080f)) ;
        action = new FrameLayout(ctx);
        // The button is made non-clickable here, but it is still passed to
        // registerViewForInteraction below as a click target.
        action.setClickable(false);
        action.setBackground(actionDownDrawable);
        containerFrame.addView(action,mActionDownLayout);


        String actionDes = "点击安装" ;
        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getActionDescription() : " +
                mKsNativeAd.getActionDescription());
        if (mKsNativeAd.getActionDescription() != null){

            actionDes = mKsNativeAd.getActionDescription();
            // Action texts of four characters or fewer are kept whole; longer ones are cut to
            // their first three. Without an action text, the built-in default is used.
            if(actionDes.length() > 4){
                actionDes = actionDes.substring(0,3);
            }

        }
        TextView mActionLeftTxt = new TextView(ctx);
        mActionLeftTxt.setSingleLine();
        mActionLeftTxt.setEllipsize(TextUtils.TruncateAt.END);
        mActionLeftTxt.setText(actionDes);
        mActionLeftTxt.setTextSize(32);
        mActionLeftTxt.setTextColor(Color.rgb(145, 11, 0));
        FrameLayout.LayoutParams mActionLeftTxtLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mActionLeftTxtLayout.gravity = Gravity.CENTER;
        mActionLeftTxtLayout.setMargins(0,0,0, (int) (scale * 10 / 1080)) ;
        action.addView(mActionLeftTxt, mActionLeftTxtLayout);

        // 关闭按钮
        Drawable closeImgDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_close"));
        Size closeImgSize = new Size();
        float closeImgScale = scale * 38 / 1080 / (float) closeImgDrawable.getIntrinsicWidth();
        closeImgSize.width = (int) ((float) closeImgDrawable.getIntrinsicWidth() * closeImgScale);
        closeImgSize.height = (int) ((float) closeImgDrawable.getIntrinsicHeight() * closeImgScale);
        FrameLayout.LayoutParams closeImgSizeLayout = new FrameLayout.LayoutParams(closeImgSize.width, closeImgSize.height);
        Random mRandom = new Random();
        // nextInt(2) yields 0 or 1. On 0 the close button sits top-left through its left margin;
        // on 1 it is pinned right with a right margin. Both sit 405 design units from the top.
        int d = mRandom.nextInt(2) ;
        log(" initView  d : " + d) ;
        if (d == 0) { // 左上角
            closeImgSizeLayout.setMargins((int) (scale * 58 / 1080),(int) (scale * 405 / 1080),0,0) ;
        } else {
            closeImgSizeLayout.gravity = Gravity.RIGHT ;
            closeImgSizeLayout.setMargins(0,(int) (scale * 405 / 1080),(int) (scale * 58 / 1080),0) ;
        }
        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(closeImgDrawable);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        containerFrame.addView(closeImg, closeImgSizeLayout);
        // The button starts hidden and is revealed by the delayed runnable posted in startShowAd.
        closeImg.setVisibility(View.GONE);




        // Four views forward clicks to the SDK: the picture panel, action button, top banner and
        // description. The close button and backdrop are left out, so they never count as ad
        // clicks.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(mAdbackLayer);
        clickViewList.add(action);
        clickViewList.add(topLayer);
        clickViewList.add(desTxt);
        if (mKsNativeAd != null) {

            // The whole overlay is registered as the ad view, and each SDK click callback is
            // reported through notifyClickAd.
            mKsNativeAd.registerViewForInteraction(intersRootView, clickViewList, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(KsNativeAd paramTTNativeAd) {
                    log(" onAdShow 展示 ");
                }

                @Override
                public void onAdClicked(View paramView, KsNativeAd paramTTNativeAd) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();

                }

                @Override
                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                    log(" handleDownloadDialog ");
                    return false;
                }
            });

        }

    }

    /**
     * 关闭按钮
     */
    private void closeAd() {
        // Pending messages are removed first, so a close before the delay ends cannot later reveal
        // a button on a detached view. The animations are cancelled for the same reason.
        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
        }
        if (scaleY != null) {
            scaleY.cancel();
        }
        if (scaleX != null) {
            scaleX.cancel();
        }
        // Assumes the overlay is still attached; getParent returns null if it was never added.
        if (intersRootView != null) {
            ViewGroup closeParentView = (ViewGroup) intersRootView.getParent();
            closeParentView.removeView(intersRootView);
        }
        // Clearing the flag after notifying means isLoaded stays false until another request
        // downloads a new bitmap.
        notifyCloseAd();
        isRquestSuccess = false;
    }


    @Override
    public void startShowAd() {
        log("startShowAd");
        initIntersView() ;

        final Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : " + isRquestSuccess) ;
                // If no bitmap was downloaded, the built view is never attached and no show is
                // reported.
                if (isRquestSuccess) {
                    RelativeLayout.LayoutParams rootViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The overlay is detached from any previous parent before being added, because
                    // a view can have only one parent.
                    ViewGroup rootView = (ViewGroup) intersRootView.getParent();
                    if (rootView != null) {
                        rootView.removeView(intersRootView);
                    }
                    activity.addContentView(intersRootView,rootViewLayout);
                    notifyShowAd();
                    // The online parameter gives the close-button delay in seconds and falls back
                    // to 2, i.e. 2000 ms.
                    int time = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime"), 2);

                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    }, time * 1000);

                    // Each animator scales the action button 1 → 0.5 → 1 over 2000 ms. With
                    // REVERSE mode and 200 repeats, it runs 201 passes, roughly 402 seconds,
                    // unless closeAd cancels it.
                    scaleY = ObjectAnimator.ofFloat(action, "scaleY", 1f , 0.5f, 1f);
                    scaleX = ObjectAnimator.ofFloat(action, "scaleX", 1f , 0.5f, 1f);
                    scaleY.setDuration(2000);
                    scaleY.setRepeatCount(200);
                    scaleY.setRepeatMode(ObjectAnimator.REVERSE);
                    scaleY.start();
                    scaleX.setDuration(2000);
                    scaleX.setRepeatCount(200);
                    scaleX.setRepeatMode(ObjectAnimator.REVERSE);
                    scaleX.start();


                }

            }
        });

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        // True only between a finished image download and the next request, error or close.
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {

        // Drops this adapter's reference to the listener; the load already handed to the SDK is
        // not cancelled here.
        if(nativeAdListener != null){
            nativeAdListener = null;
        }

        // Cancelling the Volley request stops its response and error callbacks from being
        // delivered if it has not finished yet.
        if (mImageRequest != null){
            mImageRequest.cancel();
        }

    }

    /**
     * Plain holder for a computed pixel width and height while laying out the overlay.
     */
    class Size {
            public int height;
            public int width;
    }

    /**
     * Prefixes every message with TAG and writes it through the debug-only logger.
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
