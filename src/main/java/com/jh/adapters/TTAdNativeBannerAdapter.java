/*
 * Loads one native ad from the ad SDK and builds a banner for it by hand. startRequestAd reads the
 * app and placement ids and posts loadAd to the UI thread. loadAd asks getAdSlot for a slot sized
 * from the screen, and getAdSlot also stores adWidth for later layout. The listener keeps the
 * first ad returned and downloads its first image through the shared Volley queue. When a bitmap
 * arrives, initBannerView assembles the image, logo, text and label views, registers them with the
 * ad for impressions and clicks, and attaches them. onFinishClearCache cancels the download and
 * detaches the banner.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner adapter whose hooks startRequestAd, requestTimeOut and onFinishClearCache are called
 * through DAUBannerAdapter; results flow back through the inherited notify methods and addAdView.
 */
public class TTAdNativeBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 650;
    /**
     * log rebuilds this from adPlatConfig.platId on every call, so this starting value is replaced
     * before any message is written.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Native Banner ";
    /**
     * The single ad kept from the last load; the image and view callbacks check it for null, so
     * they stop once onFinishClearCache clears it.
     */
    private TTNativeAd mTTNativeAd;
    /**
     * Kept so onFinishClearCache can cancel a download still in flight.
     */
    ImageRequest mImageRequest;
    /**
     * getAdSlot sets this to the shorter screen side before the ad is requested, and it is reused
     * as the banner root's width; the starting value -1 equals LayoutParams.MATCH_PARENT.
     */
    private int adWidth = -1;   //广告宽
    private int adHeight = -1;  //广告高
    /**
     * Filled in initBannerView from the display metrics and used to size the logo and the text
     * rows.
     */
    private float density = 0;   //屏幕像素比
    /**
     * The outer container given to addAdView and to the SDK for impression tracking; it is nulled
     * on the UI thread during cleanup.
     */
    private RelativeLayout bannerRootView = null;
    private VolleySingleton singleton;

    public TTAdNativeBannerAdapter(ViewGroup rootView, Context contest, DAUBannerConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(rootView, contest, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // adIdVals is split on commas: for "a,b" appid is "a" and pid is "b", and any entries
        // after the second are ignored.
        final String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        // Fewer than two entries, or an empty entry below, refuses the request synchronously with
        // false.
        if (ids.length < 2) {
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }


        // ctx is cast to Activity here and in every callback, so the adapter must be built with an
        // Activity context; a finishing Activity refuses the request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Looked up now so onNativeAdLoad can enqueue the image download; after cleanup nulls it,
        // a late load skips the download.
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        ((Activity) ctx).runOnUiThread(new Runnable() {

            // The SDK load runs on the UI thread; runOnUiThread runs it at once if already on that
            // thread and posts it otherwise.
            public void run() {
                loadAd(appid, pid);
            }
        });

        // true only means the load was started; the outcome arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }


    /**
     * Creates the SDK loader for this app id and starts an asynchronous load whose results arrive
     * at mNativeBannerAdListener; getAdSlot runs first, and this is what sets adWidth before
     * initBannerView needs it.
     */
    private void loadAd(final String appid, final String pid) {
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        log("adNative : " + adNative);
        // doublePop from the platform config is passed through unchanged as the slot's download
        // type.
        int downType = adPlatConfig.doublePop;
        log(" 二次弹窗：" + downType);
        AdSlot adSlot = getAdSlot(pid, downType);
        adNative.loadNativeAd(adSlot, mNativeBannerAdListener);

    }

    /**
     * Receives the SDK's load result. Both callbacks drop the result silently once the inherited
     * isTimeOut flag is set or the Activity is gone, so a late answer reports neither failure nor
     * success.
     */
    TTAdNative.NativeAdListener mNativeBannerAdListener = new TTAdNative.NativeAdListener() {

        @Override
        public void onError(int paramInt, final String paramString) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeAdLoad(List<TTNativeAd> ads) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            // Only the first ad is used, even when more are returned; a null or empty list is
            // reported as a failure.
            if (ads != null && ads.size() >= 1) {
                mTTNativeAd = ads.get(0);

                String title = mTTNativeAd.getTitle();
                String deString = mTTNativeAd.getDescription();
                String reString = mTTNativeAd.getSource();
                // The banner needs an image, so an ad without one fails here before any URL is
                // read.
                if(mTTNativeAd.getImageList().size() == 0){
                    notifyRequestAdFail(" image null");
                    return;
                }
                String imageUri = ((TTImage) mTTNativeAd.getImageList().get(0)).getImageUrl();
                int mode =  mTTNativeAd.getImageMode();
                log(" title : " + title);
                log(" deString : " + deString);
                log(" reString : " + reString);
                log(" imageUri : " + imageUri);
                log(" mode : " + mode);

                if (!TextUtils.isEmpty(imageUri)) {

                    // Downloads the first image with Volley; maxWidth and maxHeight of 0 leave the
                    // image unscaled, and RGB_565 takes two bytes per pixel instead of four.
                    mImageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            // The ad may have been cleared or the screen closed during the
                            // download, so both are checked again before any view is built.
                            if (mTTNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            if(bitmap != null){
                                // Success is reported before the views are built and attached.
                                notifyRequestAdSuccess();
                                initBannerView(bitmap);
                            }else {
                                notifyRequestAdFail("请求图片错误");
                            }
                        }

                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Any Volley error for the image is reported as a request failure.
                            notifyRequestAdFail("请求图片失败");
                        }
                    }
                    );
                    // Checked again just before enqueueing; if the state has changed, the request
                    // object is built but never sent.
                    if (mTTNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    if (singleton != null) {
                        singleton.addToRequestQueue(mImageRequest);
                    }
                } else {
                    notifyRequestAdFail(" image url null");
                }
            } else {
                notifyRequestAdFail(" ads null");
            }
        }

    };


    /**
     * Builds the banner on the thread that delivered the bitmap. The root takes adWidth and the
     * pixel value dip2px returns for 50, and is centered horizontally. Inside it sits a white
     * container holding the scaled image at the left, the logo at the bottom right, title and
     * description rows to the right of the image, and a small label at the bottom left.
     */
    private void initBannerView(final Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        density = dm.density;

        bannerRootView = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(adWidth, CommonUtil.dip2px(ctx, 50));
        bannerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bannerRootView.setLayoutParams(bannerViewParams);

        RelativeLayout bannerView = new RelativeLayout(ctx);
        bannerView.setBackgroundColor(Color.WHITE);
        if (bannerRootView != null) {
            // The root's own LayoutParams are reused for the inner container, so both share the
            // same width and height.
            bannerRootView.addView(bannerView, bannerViewParams);
        }

        final ImageView imageView = new ImageView(ctx);
        // The fixed id 1 lets the title and description rows anchor RIGHT_OF this view.
        imageView.setId(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerView.addView(imageView);

        if (bitmap != null) {
            // getPictureParams fits the image to the screen width and caps its height by density;
            // the 12 px left margin is in raw pixels, not dp.
            RelativeLayout.LayoutParams imageVeiwParams = getPictureParams(ctx,bitmap, false);
            imageVeiwParams.setMargins(12, 0, 0, 0);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(imageVeiwParams);
        }

        // The logo drawable is looked up by name; on -1 the method returns before any text view is
        // added, the ad is registered or the banner is attached.
        int ttid = CtUrlHelper.getIdByName("drawable", ("tt_ad_logo_small"));
        if (ttid == -1) {
            return;
        }
        final ImageView logoView = new ImageView(ctx);
        logoView.setBackgroundResource(ttid);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Half of 40 dp in pixels, rounded: at density 3.0 this is 3*40/2+0.5 = 60.5, cast to 60
        // px.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                (int) (((density * 40) / 2) + 0.5F),
                (int) (((density * 40) / 2) + 0.5F));
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        logoParams.setMargins(0, 0, 8, 4);

        logoView.setLayoutParams(logoParams);
        bannerView.addView(logoView);

        // The ad can be cleared while this method runs; without it there is no title, no
        // description and no registration.
        if(mTTNativeAd == null){
            return;
        }

        String title = mTTNativeAd.getTitle();
        String desc = mTTNativeAd.getDescription();
        TextView titleView = new TextView(ctx);
        if(title != null && !title.isEmpty()){
            titleView.setText(title);
            titleView.setTextSize(15);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(Color.BLACK);
            TextPaint tp = titleView.getPaint();
            tp.setFakeBoldText(true);
            // Each text row is half of 50 dp tall, so at density 3.0 the height is (int) 75.5 = 75
            // px; the title sits at the top of the container and the description at the bottom.
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) (((density * 50) / 2) + 0.5F));
            titleParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleView.setLayoutParams(titleParams);
            titleParams.setMargins(12, 0, 0, 0);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(titleView);
        }

        TextView descView = new TextView(ctx);
        if(desc != null && !desc.isEmpty()){
            descView.setText(desc);
            descView.setTextSize(10);
            descView.setTextColor(Color.BLACK);
            descView.setSingleLine();
            descView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) (((density * 50) / 2) + 0.5F));
            descParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            descParams.setMargins(12, 0, 0, 0);
            descView.setLayoutParams(descParams);
            descView.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(descView);
        }

        TextView tv_adStr = new TextView(ctx);
        // A semi-transparent dark label (alpha 180 of 255) that marks the banner as an ad.
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        adparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adparams.setMargins(4, 0, 0, 4);
        tv_adStr.setLayoutParams(adparams);
        bannerView.addView(tv_adStr);

        // Taps on any of these views count as ad clicks, and the whole white container is passed
        // as the creative area.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(imageView);
        clickViewList.add(logoView);
        clickViewList.add(titleView);
        clickViewList.add(descView);
        clickViewList.add(tv_adStr);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(bannerView);
        if (mTTNativeAd == null) {
            return;
        }
        // The SDK tracks impressions on bannerRootView and reports taps through this listener;
        // both kinds of click are forwarded the same way to notifyClickAd.
        mTTNativeAd.registerViewForInteraction(bannerRootView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(TTNativeAd ad) {
                log(" onAdShow 展示 ");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                log(" onAdCreativeClick 点击 ");
                notifyClickAd();
            }

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                log(" onAdClicked 点击 ");
                notifyClickAd();
            }
        });

        // Given to the inherited addAdView only after the interaction listener has been
        // registered.
        addAdView(bannerRootView);


    }

    /**
     * Scales the bitmap to the screen width, then caps its height at half of 100 dp. Example with
     * screen width 1080, density 3.0 and a 690x388 bitmap: scale 1080/690 ≈ 1.565 gives a height
     * of about 607. That is over the cap of 150.5, so scale becomes 150.5/388 ≈ 0.388 and the
     * result is 267x150.
     */
    private RelativeLayout.LayoutParams getPictureParams(final Context ctx,final Bitmap bitmap, final boolean isFull) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;
        int image_width = bitmap.getWidth();
        int image_height = bitmap.getHeight();

        float scale = screenWidth / image_width;//计算图片缩放比例
        float heightTemp = dm.density * 100 / 2 + 0.5F;
        // The comparison uses the truncated cap, so at density 3.0 any scaled height above 150
        // triggers rescaling to the untruncated 150.5.
        if (image_height * scale > (int) heightTemp) {
            scale = heightTemp / image_height;
        }
        image_width = (int) (image_width * scale);
        image_height =  (int) (image_height * scale);

        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                image_width, image_height);
        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return imageViewParams;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Asks for images sized to the shorter screen side at a 32:5 ratio. For example, 1080x1920
     * gives adWidth 1080 and adHeight 1080*5/32 = 168 after integer division. The stored adWidth
     * is later used as the banner root's width.
     */
    private AdSlot getAdSlot(final String pid, final int downType) {
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeigth = BaseActivityHelper.getScreenHeight(ctx);
        adWidth = screenWidth < screenHeigth ? screenWidth : screenHeigth;
        adHeight = adWidth * 5 / 32;
        log("getAdSlot adWidth ： " + adWidth);
        log("getAdSlot adHeight ： " + adHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight)
                .setDownloadType(downType)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();
        return adSlot;
    }

    /**
     * Converts half of value dp to pixels with rounding: value 40 at density 2.0 gives 40*2/2+0.5
     * = 40.5, cast to 40.
     */
    public static int changeDensity(final Context ctx,final int value) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) ((value * density / 2) + 0.5F);
    }


    /**
     * Releases everything tied to the current ad. The image request is cancelled first so Volley
     * delivers none of its callbacks. View removal is posted to the UI thread, and bannerRootView
     * is nulled inside that runnable after removal, so the posted code still finds the view it
     * must remove.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }

        if (bannerRootView != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                public void run() {
                    if (rootView != null) {
                        rootView.removeView(bannerRootView);
                    }
                    bannerRootView = null;
                }
            });
        }

        // Clearing the ad makes pending image and view callbacks return early; clearing the
        // singleton stops a later load from enqueueing a download.
        if (mTTNativeAd != null) {
            mTTNativeAd = null;
        }
        if (singleton != null) {
            singleton = null;
        }

        if (mNativeBannerAdListener != null) {
            mNativeBannerAdListener = null;
        }

    }

    /**
     * Logs and defers to the inherited finish(); the load callbacks separately ignore results once
     * isTimeOut is set.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Messages go through DAULogger.LogDByDebug, prefixed with the configured platform id.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Native Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
