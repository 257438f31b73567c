/*
 * Loads a single KS native ad through KsAdSDK, downloads its first image with Volley and shows
 * both as a full-screen interstitial overlay built entirely in code. startRequestAd reads the app
 * id and placement id from the comma-separated config, starts the SDK and asks the load manager
 * for one ad. The listener keeps the first ad, queues an image request, and only when a bitmap
 * arrives sets isRquestSuccess and reports success. startShowAd then builds the view tree from
 * mKsNativeAd and mImgBitmap, adds it to the activity, shows the close button after a configurable
 * delay and pulses the action button. closeAd undoes these steps and reports the close.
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

public class KSNativeIntersNew3Adapter extends DAUInterstitialAdapter {
    /**
     * Platform id of this adapter; it also starts every log tag, so TAG reads "774------KS Native
     * Inter New3 ".
     */
    public static final int ADPLAT_ID = 774;
    private static String TAG = ADPLAT_ID + "------KS Native Inter New3 ";
    /**
     * True only after the ad image has downloaded; isLoaded returns it and startShowAd shows
     * nothing while it is false. startRequestAd, the load error callback and closeAd all reset it.
     */
    private boolean isRquestSuccess;

    /**
     * The single ad kept from the last load; initIntersView reads its name, description, action
     * text and logo, and registers its click areas.
     */
    private KsNativeAd mKsNativeAd;

    private VolleySingleton singleton;
    private ImageRequest mImageRequest;
    /**
     * Decoded ad image; initIntersView sizes the ad picture from its width and height, so a show
     * needs it to be set first.
     */
    private Bitmap mImgBitmap;
    /**
     * Built on the first request only and reused after that, so its placement id and width come
     * from the first config read.
     */
    private KsScene scene;
    /**
     * Created on each request on the calling thread; it runs the delayed reveal of the close
     * button, and closeAd clears its queue.
     */
    private Handler mHander;
    private RelativeLayout intersRootView;
    private FrameLayout action;
    private ImageView closeImg;
    /**
     * Height and width pulses of the action button; closeAd cancels both.
     */
    private ObjectAnimator bzoomAnim, bzoomAnimW;


    /**
     * Load callbacks from the SDK; success is not reported here, only after the image request
     * below returns a bitmap.
     */
    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {
        @Override
        public void onError(int i, String s) {
            // Results that arrive after a timeout, or once the activity is gone, are dropped so
            // that no late success or failure is reported.
            if(isTimeOut || ctx ==null || ((Activity)ctx).isFinishing()){
                return;
            }
            isRquestSuccess = false;
            String msg = "onError code:  "+i+"  msg:  "+s;
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
            if(isTimeOut || ctx ==null || ((Activity)ctx).isFinishing()){
                return;
            }

            if (list == null || list.isEmpty()) {
                String msg = "广告数据为空";
                log(msg);
                notifyRequestAdFail(msg);
                return;
            }
            log("广告成功  refs.size() : " + list.size());
            // Only the first ad is used; a list of three ads still yields one interstitial.
            mKsNativeAd = list.get(0);

            if (mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0) {
                KsImage image = mKsNativeAd.getImageList().get(0);
                if (image != null && image.isValid()) {
                    String imgUrl = image.getImageUrl();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // With max width and height of 0, Volley decodes at full size; RGB_565
                        // uses 2 bytes per pixel instead of 4.
                        mImageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                log(" onResponse bitmap : " + bitmap);
                                if (bitmap != null) {
                                    log("网络图片请求成功");
                                    isRquestSuccess = true;
                                    // The load counts as successful only here, once both the ad
                                    // and its bitmap are present.
                                    notifyRequestAdSuccess();
                                    mImgBitmap = bitmap;
                                } else {
                                    notifyRequestAdFail("请求图片错误");
                                }
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                notifyRequestAdFail("请求图片失败");
                            }
                        });
                        // The request runs on the shared Volley queue; onFinishClearCache cancels
                        // it if it is still pending.
                        singleton.addToRequestQueue(mImageRequest);
                    }else{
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

    public KSNativeIntersNew3Adapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig,
                                     DAUInterstitialCoreListener mDAUAdzInstlCoreListener) {
        super(ctx, config, adPlatConfig, mDAUAdzInstlCoreListener);
    }



    /**
     * Returns false without loading when the config has fewer than two ids, either id is empty,
     * the activity is finishing or the SDK has no load manager. For "123,456" appid is "123" and
     * pid is "456"; for "123" alone the split gives one entry and the method stops.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isRquestSuccess = false;

        String[] ids = adPlatConfig.adIdVals.split(",");
        if(ids.length <2){
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];
        log("appid : "+appid);
        log("pid : "+pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        // The SDK is initialised before the load manager is queried below.
        KSAdApp.getInstance().initSDK(ctx,appid);

        // Clears the previous ad so that an old ad cannot be shown for this request.
        if (mKsNativeAd != null) {
            mKsNativeAd = null;
        }
        if(scene == null) {
            int ww = CommonUtil.getScreenWidth(ctx) - 10;
            // Ad width is the screen width minus 10 pixels; Long.parseLong throws
            // NumberFormatException if pid is not numeric.
            scene = new KsScene.Builder(Long.parseLong(pid)).width(ww).adNum(1).build();//广告位
        }
        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // The result arrives in nativeAdListener; true here means only that the load was started.
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);

        return true;
    }

    /**
     * Builds the overlay on a 1080-pixel-wide design grid: each piece is scaled by screenW times
     * its design width over 1080 over its drawable's intrinsic width, and margins use screenW
     * times the design value over 1080. On a 720-pixel screen a 994-wide top drawable becomes
     * about 662 pixels wide, with its height scaled by the same factor.
     */
    private void initIntersView(){
        log(" initIntersView ");
        if(mKsNativeAd == null || ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180,30,30,30));
        // Consuming every touch stops taps from reaching the activity's views beneath the overlay.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        float scale = 0;

        float screenW = BaseActivityHelper.getScreenWidth(ctx);


        Drawable containerD = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_container"));
        // The 1080f/1080f factor is 1, so the container is exactly as wide as the screen and keeps
        // the drawable's aspect ratio.
        scale = screenW *1080f/1080f/containerD.getIntrinsicWidth();
        Size containerSize = new Size();
        containerSize.width = (int)(containerD.getIntrinsicWidth() * scale);
        containerSize.height = (int)(containerD.getIntrinsicHeight() * scale);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(containerSize.width, containerSize.height);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        containerParams.setMargins(0,(int)((screenW*30f/1080f)),0,0);
        FrameLayout container = new FrameLayout(ctx);
        container.setBackground(containerD);
        intersRootView.addView(container,containerParams);

        Drawable topD = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_top"));
        Size topSize = new Size();
        float topW = 994;
        float scaleTop = screenW *topW/1080f/topD.getIntrinsicWidth();
        topSize.width = (int)(topD.getIntrinsicWidth() * scaleTop);
        topSize.height = (int)(topD.getIntrinsicHeight() * scaleTop);
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(topSize.width, topSize.height);
        topParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        topParams.setMargins(0,(int)(screenW*224f/1080f),0,0);
        FrameLayout top = new FrameLayout(ctx);
        top.setBackground(topD);
        container.addView(top,topParams);

        DAULogger.LogDByDebug(TAG +" request success mKsNativeAd.getProductName() : "+mKsNativeAd.getProductName());
        String title = "游戏使人快乐";
        // Names longer than six characters are cut to their first five: a seven-character name
        // keeps five, a six-character name stays whole.
        if(mKsNativeAd.getProductName() != null){
            title = mKsNativeAd.getProductName();
            if(title.length() >6){
                title = title.substring(0,5);
            }
        }

        TextView mSecondTextView = new TextView(ctx);
        mSecondTextView.setSingleLine();
        mSecondTextView.setEllipsize(TextUtils.TruncateAt.END);
        mSecondTextView.setText(title);
        mSecondTextView.setTextSize(42);
        mSecondTextView.setTextColor(Color.rgb(255,255,255));
        FrameLayout.LayoutParams mSecondParames = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mSecondParames.gravity = Gravity.CENTER;
        mSecondParames.setMargins(0,0,0,(int)(screenW*40f/1080f));
        top.addView(mSecondTextView, mSecondParames);

        Drawable adbackD = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_adback"));
        Size adbackSize = new Size();
        float adW = 800;
        float scaleAdback = screenW * adW/1080f/adbackD.getIntrinsicWidth();
        adbackSize.width = (int)(adbackD.getIntrinsicWidth() * scaleAdback);
        adbackSize.height = (int)(adbackD.getIntrinsicHeight() * scaleAdback);
        FrameLayout.LayoutParams adbackParams = new FrameLayout.LayoutParams(adbackSize.width, adbackSize.height);
        adbackParams.gravity = Gravity.CENTER_HORIZONTAL;
        adbackParams.setMargins(0,(int)(screenW*555f/1080f),0,0);
        FrameLayout adbackLayout = new FrameLayout(ctx);
        adbackLayout.setBackground(adbackD);
        container.addView(adbackLayout,adbackParams);

        //广告
        Size imgSize = new Size();
        // The image is fitted inside a 790 by 592 design box keeping its aspect ratio by taking
        // the smaller scale. On a 1080 screen a 1280x720 bitmap gives scaleW 0.617 and scaleH
        // 0.822, so 0.617 is used and the image becomes 790x444.
        float m_image_width = mImgBitmap.getWidth();
        float m_image_height = mImgBitmap.getHeight();
        float scaleW = screenW * 790f/1080f/m_image_width;
        float scaleH = screenW * 592f/1080f/m_image_height;
        float scaleImg = 0;
        if(scaleW < scaleH){
            scaleImg = scaleW;
        }else{
            scaleImg = scaleH;
        }
        imgSize.width = (int)(m_image_width * scaleImg);
        imgSize.height = (int)(m_image_height * scaleImg);
        FrameLayout.LayoutParams imgLayout = new FrameLayout.LayoutParams(imgSize.width, imgSize.height);

        imgLayout.gravity = Gravity.CENTER;
        ImageView item_image_advert = new ImageView(ctx);
        item_image_advert.setImageBitmap(mImgBitmap);
        adbackLayout.addView(item_image_advert,imgLayout);

        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180,30,30,30));
        tv_adStr.setTextColor(Color.rgb(180,180,180));
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);//创建FrameLayout用的LayoutParams对象
        params.gravity = Gravity.LEFT|Gravity.BOTTOM;
        params.setMargins((int)(screenW*10f/1080f),0,0,(int)(screenW*10f/1080f));
        adbackLayout.addView(tv_adStr,params);

        ImageView adLogo = new ImageView(ctx);
        // The SDK logo is drawn in a 40/1080 square in the bottom-right corner of the ad frame.
        adLogo.setImageBitmap(mKsNativeAd.getSdkLogo());
        adLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams logoParames = new FrameLayout.LayoutParams((int)(screenW*40f/1080f), (int)(screenW*40f/1080f));
        logoParames.gravity = Gravity.RIGHT|Gravity.BOTTOM;
        logoParames.setMargins(0,0,(int)(screenW*16f/1080f),(int)(screenW*16f/1080f));
        adbackLayout.addView(adLogo, logoParames);

        DAULogger.LogDByDebug(TAG +" request success mKsNativeAd.getAdDescription() : "+mKsNativeAd.getAdDescription());
        TextView desc = new TextView(ctx);
        desc.setText(mKsNativeAd != null ? mKsNativeAd.getAdDescription() : "");
        desc.setTextSize(16);
        desc.setTextColor(Color.rgb(88,36,129));
        desc.setEllipsize(TextUtils.TruncateAt.END);
        // Width is the ad frame width less 30/1080 of the screen; the top margin below, 1200/1080
        // of screen width, is measured from the container top.
        FrameLayout.LayoutParams descParames = new FrameLayout.LayoutParams(adbackSize.width - (int)(screenW*30f/1080f), FrameLayout.LayoutParams.WRAP_CONTENT);
        descParames.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        descParames.setMargins(0,(int)(screenW*1200f/1080f),0,0);
        container.addView(desc,descParames);


        Drawable actionD = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new3_bottom"));
        Size actionSize = new Size();
        float actW = 512;
        float sActionW =  screenW * actW/1080f/actionD.getIntrinsicWidth();
        actionSize.width = (int)(actionD.getIntrinsicWidth() * sActionW);
        actionSize.height = (int)(actionD.getIntrinsicHeight() * sActionW);
        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(actionSize.width, actionSize.height);
        actionParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        actionParams.setMargins(0,0,0,(int)(screenW*89f/1080f));
        action = new FrameLayout(ctx);
        // The button is not clickable itself; it is one of the views registered with the ad below.
        action.setClickable(false);
        action.setBackground(actionD);
        container.addView(action,actionParams);

        DAULogger.LogDByDebug(TAG +" request success mKsNativeAd.getActionDescription() : "+mKsNativeAd.getActionDescription());
        String clickbtnText = "点击安装";
        if(mKsNativeAd.getActionDescription() != null){
            clickbtnText = mKsNativeAd.getActionDescription() ;
            // Action texts longer than four characters are cut to their first three; one of four
            // or fewer is kept as is.
            if(clickbtnText.length() >4){
                clickbtnText = clickbtnText.substring(0,3);
            }
        }

        TextView clickbtn = new TextView(ctx);
        clickbtn.setSingleLine();
        clickbtn.setEllipsize(TextUtils.TruncateAt.END);
        clickbtn.setText(clickbtnText);
        clickbtn.setTextSize(24);
        clickbtn.setTextColor(Color.rgb(255,255,255));
        FrameLayout.LayoutParams clickbtnParames = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        clickbtnParames.gravity = Gravity.CENTER;
        clickbtnParames.setMargins(0,0,0,(int)(screenW*4f/1080f));
        action.addView(clickbtn, clickbtnParames);

        Drawable closeD = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_close"));
        Size closeSize = new Size();
        float closeW = 32;
        float sCloseW = screenW * closeW/1080f/closeD.getIntrinsicWidth();
        closeSize.width = (int)(closeD.getIntrinsicWidth() * sCloseW);
        closeSize.height = (int)(closeD.getIntrinsicHeight() * sCloseW);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize.width, closeSize.height);
        // 关闭按钮随机放在左上或右上
        Random rand = new Random();
        // nextInt(2) yields 0 or 1: 0 puts the close button at the top left, 1 sets right gravity
        // and mirrors the side margin.
        int d = rand.nextInt(2);
        log(" initView  d : "+d);
        if(d ==0){
            closeParams.setMargins((int)(screenW*79f/1080f),(int)(screenW*311f/1080f),0,0);
        }else{
            closeParams.gravity = Gravity.RIGHT;
            closeParams.setMargins(0,(int)(screenW*311f/1080f),(int)(screenW*79f/1080f),0);
        }
        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(closeD);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        container.addView(closeImg,closeParams);
        // The button stays hidden until the delayed task in startShowAd makes it visible.
        closeImg.setVisibility(View.GONE);

        // Only these four views are registered as click areas; the close button and the dimmed
        // root are not among them.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adbackLayout);
        clickViewList.add(action);
        clickViewList.add(top);
        clickViewList.add(desc);

        if(mKsNativeAd != null) {
            // Clicks on the registered views are passed on through notifyClickAd; returning false
            // from handleDownloadDialog leaves the download dialog to the SDK.
            mKsNativeAd.registerViewForInteraction(intersRootView, clickViewList, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(KsNativeAd ksNativeAd) {
                    log(" onAdShow 展示 ");
                }

                @Override
                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                    log(" handleDownloadDialog ");
                    return false;
                }

                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();
                }
            });
        }
    }

    /**
     * Order: drop the pending close-button reveal, stop the pulses, detach the overlay, then
     * report the close and clear isRquestSuccess so isLoaded is false until the next load
     * succeeds.
     */
    private void closeAd(){
        if(mHander != null){
            mHander.removeCallbacksAndMessages(null);
        }
        if(bzoomAnim != null){
            bzoomAnim.cancel();
        }
        if(bzoomAnimW != null){
            bzoomAnimW.cancel();
        }
        if(intersRootView != null){
            ViewGroup mGroup = (ViewGroup)intersRootView.getParent();
            mGroup.removeView(intersRootView);
        }
        notifyCloseAd();
        this.isRquestSuccess = false;
    }
    /**
     * The view tree is built before the activity check, and it is only attached on the UI thread
     * when the load succeeded.
     */
    @Override
    public void startShowAd() {
        log("startShowAd");
        initIntersView();
        final Activity activity = (Activity)ctx;
        if(activity == null|| activity.isFinishing()){
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : "+isRquestSuccess);
                if(isRquestSuccess) {
                    RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(-1, -1);
                    // addContentView throws IllegalStateException for a view that already has a
                    // parent, so any previous parent is removed first.
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if (parent != null) {
                        parent.removeView(intersRootView);
                    }
                    activity.addContentView(intersRootView, rootViewParams);
                    notifyShowAd();

                    // Delay in seconds comes from online config and falls back to 2; a value of 3
                    // posts the reveal after 3000 ms.
                    int timeSeconds = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime"),2);

                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    },timeSeconds*1000);

                    // Each pulse scales the button from 1 down to 0.5 and back over 2000 ms,
                    // repeated 200 times, with REVERSE running each repeat backwards.
                    bzoomAnim = ObjectAnimator.ofFloat(action, "scaleY", 1.f,0.5f,1.f);
                    bzoomAnimW = ObjectAnimator.ofFloat(action, "scaleX", 1.f,0.5f,1.f);
                    bzoomAnim.setDuration(2000);
                    bzoomAnim.setRepeatCount(200);
                    bzoomAnim.setRepeatMode(ObjectAnimator.REVERSE);
                    bzoomAnim.start();
                    bzoomAnimW.setDuration(2000);
                    bzoomAnimW.setRepeatCount(200);
                    bzoomAnimW.setRepeatMode(ObjectAnimator.REVERSE);
                    bzoomAnimW.start();
                }
            }
        });

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout ends the adapter through the inherited finish.
        finish();
    }

    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        // Dropping the listener does not cancel a load already passed to the SDK; the pending
        // image request is cancelled separately.
        if(nativeAdListener != null){
            nativeAdListener = null;
        }
        if(mImageRequest != null){
            mImageRequest.cancel();
        }
    }

    /**
     * Every message is prefixed with TAG and written through DAULogger's debug-only logger.
     */
    private void log(String msg){
        DAULogger.LogDByDebug(TAG+msg);
    }

    /**
     * Pixel width and height holder used while sizing each overlay piece.
     */
    class Size {
        public int width;
        public int height;
    }
}
