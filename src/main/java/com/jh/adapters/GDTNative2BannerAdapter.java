/*
 * Loads one unified native ad from the ad SDK and shows it as a white banner, with an image on the
 * left, a bold title at the top and a smaller description at the bottom. startRequestAd reads the
 * id list, initializes the SDK and asks for one ad. The load listener takes the first ad and
 * fetches its image through the shared Volley queue. Only once a bitmap arrives does it report
 * success and build the view, wrapped in a NativeAdContainer so the SDK can bind clicks. The SDK
 * and image callbacks return early once isTimeOut is set or the Activity is finishing, and
 * onFinishClearCache cancels the image request and releases the ad data.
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
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTNative2BannerAdapter extends DAUBannerAdapter {
    /**
     * log rewrites TAG from the configured platId on every call, so this initial value is replaced
     * by the first log.
     */
    private static String TAG = "667------GDT Native 2.0 Banner ";
    public static final int ADPLAT_ID = 667;
    private NativeUnifiedADData mAdData;
    private NativeAdContainer mContainer;

    private NativeUnifiedAD mAdManager;
    private ImageRequest imageRequest;
    /**
     * Request start time in milliseconds, set in startRequestAd and used to log how long the ad
     * plus its image took to arrive.
     */
    private long time=0;
    /**
     * Screen density, captured in startRequestAd before loadData, so it is set before any load
     * callback sizes the banner and text rows from it.
     */
    private float density=0;
    private VolleySingleton singleton;

    public GDTNative2BannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig,
                                   DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        if (DevicesUtils.isTabletDevice(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }
        // adIdVals is read as "appid,pid"; entries after the second are ignored, and fewer than
        // two entries (an empty string splits to one) make the request fail at once.
        String[] ids = adPlatConfig.adIdVals.split(",");
        int pos = 0;
        time=System.currentTimeMillis();

        if (ids.length >= 2) {
            String appid = ids[pos++];
            String pid = ids[pos++];

            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }
            // ctx is cast to Activity here and in every callback, so a non-Activity context would
            // throw ClassCastException.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            GDTAdApp.getInstance().initSDK(ctx, appid);
            log(" appid : " + appid);
            log(" pid : " + pid);

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager window = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            window.getDefaultDisplay().getMetrics(dm);
            density = dm.density;



            singleton = VolleySingleton.getInstance(UserApp.curApp());
            mAdManager = new NativeUnifiedAD(ctx, pid, mNativeADUnifiedListener);
            // Asks for a single ad; onADLoaded still uses only the first element of whatever list
            // comes back.
            mAdManager.loadData(1);
            return true;
        }

        return false;
    }

    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {

        @Override
        public void onADLoaded(List<NativeUnifiedADData>  ads) {
            // Drops results that arrive after a timeout or after the Activity began finishing, so
            // success or failure is not reported for a request already given up.
            if(isTimeOut || ctx==null || ((Activity) ctx).isFinishing()){
                return;
            }
            if (ads == null || ads.size() == 0) {

                log(" ads is null or size = 0");
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }
            log("广告成功  ads.size() : " + ads.size());
            mAdData = ads.get(0);

            String url = mAdData.getImgUrl();
            // Max width and height of 0 make Volley decode the image at full size; RGB_565 uses
            // two bytes per pixel instead of four.
            imageRequest = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {

                            if(isTimeOut || ctx==null || ((Activity) ctx).isFinishing()){
                                return;
                            }

                            // With a null bitmap neither success nor failure is reported from this
                            // listener.
                            if (bitmap != null) {
                                long TimeTmp=(System.currentTimeMillis()-time);
                                log("网络图片请求成功，耗时：" + TimeTmp);
                                // Success is reported before the view is built, and the bitmap is
                                // always non-null when initBannerView is reached.
                                notifyRequestAdSuccess();
                                initBannerView(bitmap);

                            }
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if(isTimeOut || ctx==null || ((Activity) ctx).isFinishing()){
                                return;
                            }
                            log("网络图片请求失败");
                            notifyRequestAdFail("网络图片请求失败");
                        }
                    });
            singleton.addToRequestQueue(imageRequest);


        }

        @Override
        public void onNoAD(AdError adError) {
            if(isTimeOut || ctx==null || ((Activity) ctx).isFinishing()){
                return;
            }
            String msg = String.format(TAG + "fail code:%s, msg:%s",
                    adError.getErrorCode(), adError.getErrorMsg());
            log(msg);
            notifyRequestAdFail(msg);
        }
    };
    private void initBannerView(Bitmap bitmap) {
        RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) ((100.0f *density / 2) + 0.5f));
        bannerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        RelativeLayout bannerView = new RelativeLayout(ctx);
        bannerView.setBackgroundColor(Color.WHITE);
        bannerView.setLayoutParams(bannerViewParams);

        // ImageView
        ImageView imageView = new ImageView(ctx);
        // The fixed id lets the title and description rows anchor RIGHT_OF the image.
        imageView.setId(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerView.addView(imageView);
        if (bitmap != null) {
            RelativeLayout.LayoutParams imageVeiwParams = getPictureParams(ctx, bitmap, false);
            // Margins here and on the text rows are raw pixels, not scaled by density.
            imageVeiwParams.setMargins(12, 0, 0, 0);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(imageVeiwParams);
        }

        // TextView
        String title = mAdData.getTitle();
        String desc = mAdData.getDesc();
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(ctx);
            titleView.setText(title);
            titleView.setTextSize(15);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(Color.BLACK);
            TextPaint titlePaint = titleView.getPaint();
            titlePaint.setFakeBoldText(true);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, (int) ((50 *density / 2) + 0.5f));
            titleParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleView.setLayoutParams(titleParams);
            // Setting margins after setLayoutParams still takes effect because the same params
            // object is mutated.
            titleParams.setMargins(12, 0, 0, 0);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(titleView);
        }
        if (desc != null && !desc.isEmpty()) {
            TextView descView = new TextView(ctx);
            descView.setText(desc);
            descView.setTextSize(10);
            descView.setTextColor(Color.BLACK);
            descView.setSingleLine();
            descView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, (int) ((50 * density / 2) + 0.5f));
            descParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            descParams.setMargins(12, 0, 0, 0);
            descView.setLayoutParams(descParams);
            descView.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(descView);

        }

        // The SDK binds to a NativeAdContainer, so the banner must sit inside one before
        // addClickView runs.
        mContainer = new NativeAdContainer(ctx);
        mContainer.addView(bannerView);
        addAdView(mContainer);
        addClickView();
    }

    private void addClickView() {
        List<View> clickableViews = new ArrayList<View>();
        final ViewGroup parentView = mContainer;
        // Only direct children are collected; here that is the single bannerView, which makes the
        // whole banner clickable.
        for (int index = 0; index < parentView.getChildCount(); index++) {
            clickableViews.add(parentView.getChildAt(index));
        }

        // Registers the container and clickable views with the ad so the SDK can track exposure
        // and clicks on them.
        mAdData.bindAdToView(ctx, mContainer, null, clickableViews);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADStatusChanged() {
                log("onADStatusChanged");
            }

            @Override
            public void onADExposed() {
                log("onADExposed");
            }

            @Override
            public void onADError(AdError adError) {
                log("onADError");
            }

            @Override
            public void onADClicked() {
                // Only clicks are forwarded to the core listener; status, exposure and error
                // events are just logged.
                notifyClickAd();
                log("onADClicked");
            }
        });
    }


    /**
     * Sizes the image to fill the screen width, then caps its height at the banner height. Example
     * with a 1080 px wide screen at density 3 and a 600x300 image: scale 1.8 gives height 540 >
     * 150, so scale becomes 150.5 / 300 ≈ 0.5017, giving 301x150. isFull is not read.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context ctx, Bitmap bitmap, boolean isFull) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;
        // Get original width and height
        int image_width = bitmap.getWidth();
        int image_height = bitmap.getHeight();
        // Obtain image scaling
        float scale = screenWidth / image_width;
        // Same 50 dp height as the banner, so the image never overflows it vertically.
        int height = (int) ((100.0f * dm.density / 2) + 0.5f);
        if(image_height * scale > height){
            // The cap divides by the unrounded value plus 0.5, so truncating image_height * scale
            // lands on the rounded banner height.
            scale = ((100.0f * dm.density / 2) + 0.5f) / image_height;
        }
        int real_width = (int) (image_width * scale);
        int real_height = (int) (image_height * scale);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                real_width, real_height);
        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return imageViewParams;
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Only a loaded ad is resumed; before onADLoaded mAdData is null and nothing happens.
        if (mAdData != null) {
            mAdData.resume();
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Cancelling stops Volley from delivering the bitmap to the listener after cleanup.
        if (imageRequest != null) {
            imageRequest.cancel();
        }

        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        if (mNativeADUnifiedListener != null) {
            mNativeADUnifiedListener = null;
        }

        if (mAdData != null) {
            // The event listener is detached before destroy so no click is forwarded to the core
            // listener afterwards.
            mAdData.setNativeAdEventListener(null);
            mAdData.destroy();
        }

        // Dropping the manager and listener references lets them be collected with the adapter.
        if (mAdManager != null) {
            mAdManager = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is rebuilt from platId on each call so log lines carry the platform id from the
        // configuration.
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
