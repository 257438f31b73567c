/*
 * Turns one native ad from the Ks ad SDK into a self-drawn banner for the DAUBannerAdapter flow.
 * startRequestAd checks the "appid,pid" config, initialises the SDK and starts a load with
 * nativeAdListener. A successful load must carry a valid first image with a non-empty URL, which
 * is then downloaded through the shared Volley request queue. When the bitmap arrives,
 * initBannerView reports success, builds a white 50-unit-high RelativeLayout with the picture,
 * title, description, an ad badge and the SDK logo, registers the children for clicks, and hands
 * the root to addAdView. Each asynchronous step drops its result after a timeout or once the
 * Activity is finishing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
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
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class KSNativeBannerAdapter extends DAUBannerAdapter {
    // 渠道ID
    public final static int ADPLAT_ID = 720;
    private static String TAG = ADPLAT_ID + "------KS Native Banner ";
    /**
     * Built on the first request and reused afterwards, so later requests keep the first pid.
     */
    private KsScene scene;
    private KsNativeAd mKsNativeAd;
    /**
     * Kept so onFinishClearCache can cancel a download still in flight.
     */
    private ImageRequest mImageRequest;
    /**
     * Set in startRequestAd before the load starts, so it is ready when onNativeAdLoad queues the
     * image request.
     */
    private VolleySingleton singleton;
    /**
     * Outer container given to addAdView; the visible white banner is nested inside it.
     */
    private RelativeLayout bannerRootView = null;
    /**
     * -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the banner spans the parent's width;
     * adHeight is never used by the shown code.
     */
    private int adWidth = -1;
    private int adHeight = -1;
    /**
     * Filled from the display metrics in initBannerView and used to size the title and description
     * rows.
     */
    private float density = 0;

    public KSNativeBannerAdapter(ViewGroup parentContainer, Context ctx, DAUBannerConfig adzConfig,
                                 DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(parentContainer, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Same "appid,pid" format as the feed adapter, e.g. "123,456"; fewer than two parts means
        // no request.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }

        String appid = adIds[0];
        String pid = adIds[1];

        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx must be an Activity because it is cast here, in the callbacks and in
        // getPictureParams.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        //初始化再获取广告
        KSAdApp.getInstance().initSDK(ctx, appid);

        if (scene == null) {
            // pid must parse as a long or Long.parseLong throws.
            scene = new KsScene.Builder(Long.parseLong(pid))
                    .adNum(1)
                    .build();
        }

        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }

        singleton = VolleySingleton.getInstance(UserApp.curApp());
        // Returning true only means the load was started; success or failure is reported later
        // from nativeAdListener or the image callbacks.
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);
        return true;
    }


    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {
        @Override
        public void onError(int code, String msg) {
            // Results after requestTimeOut or after the Activity starts finishing are ignored.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String log = "onError code: " + " " + code + "  msg:  " + msg;
            log(log);
            notifyRequestAdFail(log);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> ads) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (ads == null || ads.isEmpty()) {
                String log = "广告数据为空";
                log(log);
                notifyRequestAdFail(log);
                return;
            }

            log("广告成功" + " " + " refs.size() : " + ads.size());
            mKsNativeAd = ads.get(0);

            // A banner cannot be drawn without a picture, so a missing image list, an invalid
            // first image or an empty URL each fail the request instead of reporting success.
            if (mKsNativeAd.getImageList() == null || mKsNativeAd.getImageList().size() <= 0) {
                notifyRequestAdFail("图片列表为空");
                log("onNativeAdLoaded");
                return;
            }

            KsImage ksImage = mKsNativeAd.getImageList().get(0);
            if (ksImage == null || !ksImage.isValid()) {
                notifyRequestAdFail("图片无效");
                log("onNativeAdLoaded");
                return;
            }

            String imgUrl = ksImage.getImageUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                String log = "图片url为空";
                log(log);
                notifyRequestAdFail(log);
                log("onNativeAdLoaded");
                return;
            }

            // Max width and height of 0 tell Volley not to downscale; RGB_565 decodes without
            // alpha at two bytes per pixel.
            mImageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    // The download can finish after a timeout or after the screen closes, so the
                    // same guard is repeated here.
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }

                    log(" onResponse" + " bitmap : " + response);
                    if (response != null) {
                        log("网络图片请求成功");
                        initBannerView(response);
                    } else {
                        notifyRequestAdFail("请求图片错误");
                    }
                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or decode error fails the whole request, since the banner needs
                    // the bitmap.
                    notifyRequestAdFail("请求图片失败");
                }
            });

            // Nothing is shown until this download completes and calls initBannerView.
            singleton.addToRequestQueue(mImageRequest);

            log("onNativeAdLoaded");
        }
    };


    /**
     * Builds the banner from the downloaded bitmap and the ad's text and logo, registers it with
     * the SDK, then passes the root to addAdView.
     */
    private void initBannerView(Bitmap em_ImageView) {
        if (mKsNativeAd == null) {
            notifyRequestAdFail(" mKsNativeAd err" + " " + "null");
            return;
        }

        // Success is reported before any view is built or added.
        notifyRequestAdSuccess();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        bannerRootView = new RelativeLayout(ctx);
        // The same params object serves the root and, below, the inner white banner: full width,
        // 50 units high, centred horizontally.
        RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(adWidth,
                CommonUtil.dip2px(ctx, 50));
        bannerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bannerRootView.setLayoutParams(bannerViewParams);

        RelativeLayout bannerView = new RelativeLayout(ctx);
        bannerView.setBackgroundColor(Color.WHITE);

        if (bannerRootView != null) {
            bannerRootView.addView(bannerView, bannerViewParams);
        }

        ImageView imageView = new ImageView(ctx);
        int kuaishou_ad_image_view = 1;
        // The id lets the title and description rows be placed RIGHT_OF the picture.
        imageView.setId(kuaishou_ad_image_view);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerView.addView(imageView);
        if (em_ImageView != null) {
            // Sizes the picture to the screen width, capped by height; see getPictureParams for a
            // worked case.
            RelativeLayout.LayoutParams ijoomer_iv_pic_params = getPictureParams(ctx,
                    em_ImageView, false);
            ijoomer_iv_pic_params.setMargins(12, 0, 0, 0);
            imageView.setImageBitmap(em_ImageView);
            imageView.setLayoutParams(ijoomer_iv_pic_params);
        }

        String title = mKsNativeAd.getProductName();
        String desc = mKsNativeAd.getAdDescription();
        // Long descriptions are cut to 23 characters plus "...", e.g. a 30-character text becomes
        // 26 characters; the TextView's end ellipsis handles any further overflow.
        if (desc != null && desc.length() > 23) {
            desc = desc.substring(0, 23) + "...";
        }

        TextView titleView = new TextView(ctx);
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
            titleView.setTextSize(14);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(Color.BLACK);
            TextPaint tp = titleView.getPaint();
            tp.setFakeBoldText(true);

            // Half of a 50-unit row, rounded: at density 3.0 this is (int)(75 + 0.5) = 75 px, so
            // title and description split the banner height.
            RelativeLayout.LayoutParams ijoomer_tv_title_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) ((density * 50 / 2) + 0.5f));
            ijoomer_tv_title_params.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            ijoomer_tv_title_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleView.setLayoutParams(ijoomer_tv_title_params);
            ijoomer_tv_title_params.setMargins(12, 0, 0, 0);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(titleView);
        }

        TextView descView = new TextView(ctx);
        // Title and description views are added only when their text is non-null and non-empty;
        // the image keeps its place either way.
        if (desc != null && !desc.isEmpty()) {
            descView.setText(desc);
            descView.setTextSize(10);
            descView.setTextColor(Color.BLACK);
            descView.setSingleLine();
            descView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams ijoomer_tv_title_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) ((density * 50 / 2) + 0.5f));
            ijoomer_tv_title_params.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            ijoomer_tv_title_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            ijoomer_tv_title_params.setMargins(12, 0, 0, 0);
            descView.setLayoutParams(ijoomer_tv_title_params);
            descView.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(descView);
        }

        TextView tv_adStr = new TextView(ctx);
        // Small dark badge in the bottom-right corner; its id 1001 anchors the SDK logo to its
        // left.
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9);
        tv_adStr.setId(1001);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adparams.setMargins(0, 0, 0, 4);
        tv_adStr.setLayoutParams(adparams);
        bannerView.addView(tv_adStr);

        // The SDK logo is optional; with no logo the badge stands alone.
        Bitmap kuaishou = mKsNativeAd.getSdkLogo();
        if (kuaishou != null) {
            ImageView logo = new ImageView(ctx);
            logo.setImageBitmap(kuaishou);
            RelativeLayout.LayoutParams fb_params = new RelativeLayout.LayoutParams(
                    CommonUtil.dip2px(UserApp.curApp(), 14),
                    CommonUtil.dip2px(UserApp.curApp(), 14));
            fb_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            fb_params.addRule(RelativeLayout.LEFT_OF, tv_adStr.getId());
            fb_params.setMargins(0, 0, 4, 0);
            logo.setLayoutParams(fb_params);
            bannerView.addView(logo);
        }

        // Every direct child of the white banner is registered, so a tap on the picture, either
        // text row, the badge or the logo counts as a click.
        int childCount = bannerView.getChildCount();
        log("registerView: child count:" + childCount);
        // 注册可交互按钮
        List<View> clickViewList = new ArrayList<>();
        for(int i = 0; i < childCount;i++){
            clickViewList.add(bannerView.getChildAt(i));
        }
        // 注册需要交互的view容器和相应的点击事件
        mKsNativeAd.registerViewForInteraction(bannerView, clickViewList, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                if(ksNativeAd != null){
                    log(" onAdClicked" + " 点击广告");
                    notifyClickAd();
                }
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                if(ksNativeAd != null){
                    log(" onAdShow" + " 展示广告");
                }
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                // 返回true自行实现dialog，否则走外部sdk的实现
                return false;
            }
        });
        if (mKsNativeAd == null) {
            return;
        }

        // The root is added only after interaction has been registered on the inner banner.
        addAdView(bannerRootView);
    }

    /**
     * Scales the bitmap to the screen width, and rescales to a fixed height if that would be too
     * tall; isFull is not read.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap,
                                                         boolean isFull) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels;
        int image_width = bitmap.getWidth();
        int image_height = bitmap.getHeight();

        float radio = 0;
        // Example: screen 1080 px, bitmap 640x360, density 3.0 gives radio 1.6875 and a scaled
        // height of 607.5, above the limit (int)(150.5) = 150.
        radio = screenWidth / image_width;

        if (image_height * radio > (int) ((displayMetrics.density * 100 / 2) + 0.5f)) {
            // Continuing the example: radio = 180.5 / 360 ≈ 0.501, giving a final size of 320x180
            // px.
            radio = ((displayMetrics.density * 120 / 2) + 0.5f) / image_height;
        }

        image_width = (int) (image_width * radio);
        image_height = (int) (image_height * radio);

        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                image_width, image_height);

        // Pins the picture to the left edge of the banner, with the text rows to its right.
        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return imageViewParams;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        if (nativeAdListener != null) {
            nativeAdListener = null;
        }

        if (mImageRequest != null) {
            mImageRequest.cancel();
        }
    }

    @Override
    public void requestTimeOut() {
        // Sets the adapter's timeout state through finish(), which the guards in each callback
        // then read.
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
