/*
 * Shows a Baidu feed ad as a hand-built banner. startRequestAd checks the app id and placement id,
 * initialises BaiduManagerHolder, then on the UI thread creates a BaiduNativeManager and loads
 * feed ads. mNativeLoadListener takes the first response and downloads its image through the
 * shared Volley queue. Only when a bitmap arrives does it report success and call initBannerView,
 * which lays out image, title, description and an ad label, adds the view through addAdView and
 * registers it with the SDK for impressions and clicks. onFinishClearCache cancels a pending image
 * request and drops the SDK, listener and queue references.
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
import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class BaiduNativeBannerAdapter extends DAUBannerAdapter {
    //666--------百度
    public static final int ADPLAT_ID = 666;

    private static String TAG = ADPLAT_ID + "------Baidu Native Banner ";
    private BaiduNativeManager mBaiduNativeManager;
    private ImageRequest mImageRequest;
    private VolleySingleton singleton;
    private RelativeLayout bannerRootView = null;
    /**
     * Used as the root width; -1 equals LayoutParams.MATCH_PARENT, and nothing in this class
     * changes it.
     */
    private int adWidth = -1;
    private int adHeight = -1;
    //屏幕密度
    private float density = 0;
    /**
     * Reset per request and set just before success is reported, so onVideoDownloadFailed stays
     * silent afterwards.
     */
    private boolean mSuccessReported;


    public BaiduNativeBannerAdapter(ViewGroup rootView, Context context,
                                DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                DAUBannerCoreListener adapterListener) {
        super(rootView, context, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        mSuccessReported = false;
        String [] adIdlist = adPlatConfig.adIdVals.split(",");
        if (adIdlist.length < 2) {
            return false;
        }

        String baiduAppid = adIdlist[0];
        final String baiduPid = adIdlist[1];
        log("appid : " + baiduAppid);
        log("pid : " + baiduPid);
        if (TextUtils.isEmpty(baiduAppid) || TextUtils.isEmpty(baiduPid)) {
            return false;
        }

		// The Activity check comes before SDK init, because ctx is cast to Activity for
		// runOnUiThread.
		if (ctx == null || ((Activity) ctx).isFinishing()){
			return false;
		}

        BaiduManagerHolder instance = BaiduManagerHolder.getInstance();
        instance.init(ctx,baiduAppid);

        // The queue is fetched here so the image request built in onNativeLoad can be queued.
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBaiduNativeManager = new BaiduNativeManager(ctx, baiduPid);
                loadAd();
            }
        });

        return true;
    }

    private void loadAd() {
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        mBaiduNativeManager.loadFeedAd(requestParameters, mNativeLoadListener);
    }

    BaiduNativeManager.NativeLoadListener mNativeLoadListener = new BaiduNativeManager.NativeLoadListener() {

        @Override
        public void onNativeLoad(List<NativeResponse> refs) {

            // Late results, after a timeout or once the Activity is finishing, produce no
            // notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }

            // Only the first response is used; the others are ignored.
            if (refs == null || refs.isEmpty() || refs.get(0) == null){
                String errorInfo = "广告数据为空";
                log(errorInfo);
                notifyRequestAdFail(errorInfo);
                return;
            }
            log("onNativeAdLoaded");
            final NativeResponse adRes = refs.get(0);
            String  imageUrl = adRes.getImageUrl();
            log("adRes imageUrl: " + imageUrl);
            // With an empty image URL, the request is reported as failed.
            if (!TextUtils.isEmpty(imageUrl)){
                // A max width and height of 0 make Volley decode the image at full size, using
                // RGB_565 to halve the bytes per pixel.
                mImageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {

                        if (ctx == null || ((Activity) ctx).isFinishing()){
                          return;
                        }

                        // Success is reported only once a bitmap exists, and the banner is built
                        // right after.
                        if (bitmap != null ){
                            mSuccessReported = true;
                            notifyRequestAdSuccess();
                            initBannerView(bitmap,adRes);
                        }else {
                            notifyRequestAdFail("请求图片错误");
                        }

                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        notifyRequestAdFail("请求图片失败");
                    }
                });
                singleton.addToRequestQueue(mImageRequest);
            } else {
                notifyRequestAdFail("图片地址为空");
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorInfo = "nativeErrorCode:  "+errorCode;
            log(errorInfo);
            notifyRequestAdFail(errorInfo);
        }

        @Override
        public void onLoadFail(String s1,String s2) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorInfo = "err s1" + s1 + "  s2" + s2;
            log(errorInfo);
            notifyRequestAdFail(errorInfo);
        }

        @Override
        public void onLpClosed() {
            log(" onAdClose");
            // A landing-page close is forwarded to the host as a banner close.
            notifyCloseAd();
        }

        @Override
        public void onVideoDownloadSuccess() {
            log("==onVideoDownloadSuccess==");
        }

        @Override
        public void onVideoDownloadFailed() {
            if (isTimeOut || mSuccessReported || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorInfo = "onVideoDownloadFailed:  ";
            log(errorInfo);
            notifyRequestAdFail(errorInfo);
        }
    };

    /**
     * Builds a white row inside bannerRootView: the image on the left, the title at top right, the
     * description at bottom right and a small label at the bottom right corner.
     */
    private void initBannerView(Bitmap bitmap,NativeResponse adRes){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        density = dm.density;

        bannerRootView = new RelativeLayout(ctx);
        // Root height is fixed by CommonUtil.dip2px(ctx, 50), and the width is adWidth.
        RelativeLayout.LayoutParams bannerRootParams = new RelativeLayout.LayoutParams(adWidth, CommonUtil.dip2px(ctx, 50));
        bannerRootParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bannerRootView.setLayoutParams(bannerRootParams);

        RelativeLayout bannerView = new RelativeLayout(ctx);
        bannerView.setBackgroundColor(Color.WHITE);
        if (bannerRootView != null) {
            bannerRootView.addView(bannerView, bannerRootParams);
        }

        ImageView iconImageView = new ImageView(ctx);
        // Id 1 is the anchor that the RIGHT_OF rules of the title and description refer to.
        int imageViewId =1;
        iconImageView.setId(imageViewId);
        iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerView.addView(iconImageView);

        if (bitmap != null) {
            RelativeLayout.LayoutParams btnParams = getPictureParams(ctx, bitmap, false);
            // Margins set through setMargins are in pixels, so 12 is not scaled by density.
            btnParams.setMargins(12, 0, 0, 0);
            iconImageView.setImageBitmap(bitmap);
            iconImageView.setLayoutParams(btnParams);
        }

        String title = adRes.getTitle();
        String desc = adRes.getDesc();

        log("title:" + title);
        log("desc:" + desc);

        // Long descriptions are cut: 30 characters become the first 23 plus "...", 26 in all.
        if (desc != null && desc.length() > 23) {
            desc = desc.substring(0, 23) + "...";
        }

        // With an empty description, the title moves to the description row and the title row is
        // skipped; a null description is left as is.
        if (desc != null && desc.length() == 0) {
            desc = title;
            title = "";
        }

        TextView titleview = new TextView(ctx);
        if (title != null && !title.isEmpty()) {
            titleview.setText(title);
            titleview.setTextSize(12);
            titleview.setSingleLine();
            titleview.setEllipsize(TextUtils.TruncateAt.END);
            titleview.setTextColor(Color.BLACK);
            TextPaint tp = titleview.getPaint();
            tp.setFakeBoldText(true);

            RelativeLayout.LayoutParams titleViewlayoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (50 * density / 2 + 0.5f));
            titleViewlayoutParams.addRule(RelativeLayout.RIGHT_OF, iconImageView.getId());
            titleViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            titleview.setLayoutParams(titleViewlayoutParams);

            titleViewlayoutParams.setMargins(12, 0, 0, 0);
            titleview.setGravity(Gravity.CENTER_VERTICAL);

            bannerView.addView(titleview);
        }
        TextView descview = new TextView(ctx);

        if (desc != null && !desc.isEmpty()) {
            descview.setText(desc);
            descview.setTextSize(10);
            descview.setTextColor(Color.BLACK);
            descview.setSingleLine();
            descview.setEllipsize(TextUtils.TruncateAt.END);

            RelativeLayout.LayoutParams DeViewlayoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (50 * density / 2 + 0.5f));
            DeViewlayoutParams.addRule(RelativeLayout.RIGHT_OF, iconImageView.getId());
            DeViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            DeViewlayoutParams.setMargins(12, 0, 0, 0);
            descview.setLayoutParams(DeViewlayoutParams);
            descview.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(descview);
        }

        TextView tv_adStr = new TextView(ctx);
        // Alpha 0xb4 makes the label a semi-transparent dark grey; 1001 gives it an id apart from
        // the image's 1.
        tv_adStr.setBackgroundColor(Color.argb(0xb4, 0x1e, 0x1e, 0x1e));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9);
        tv_adStr.setId(1001);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adparams.setMargins(0, 0, 0, 4);
        tv_adStr.setLayoutParams(adparams);
        bannerView.addView(tv_adStr);

        // The banner is attached before the impression is recorded and before click handling is
        // registered on the same root view.
        addAdView(bannerRootView);
        adRes.recordImpression(bannerRootView);
        bannerRootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap is passed to the SDK; clicks are counted through onAdClick and
                // onAdUnionClick below, not here.
                if (adRes != null){
                    adRes.handleClick(v);
                }
            }
        });
        adRes.registerViewForInteraction(bannerRootView,new NativeResponse.AdInteractionListener(){
            @Override
            public void onADExposed() {
                log(" onADExposed");
            }

            @Override
            public void onADExposureFailed(int i) {
                log(" onADExposureFailed");
            }

            @Override
            public void onAdUnionClick() {
                log(" onAdUnionClick");
                notifyClickAd();
            }

            @Override
            public void onAdClick() {
                log(" onAdClick");
                notifyClickAd();
            }

            @Override
            public void onADStatusChanged() {
                log(" ==onADStatusChanged==");
            }

        });

    }

    /**
     * Scales the bitmap to the screen width, unless that makes it too tall, in which case it is
     * scaled to a fixed height; isFull is not read.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context c, Bitmap bitmap, boolean isFull) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenW = dm.widthPixels;

        int bitmap_width = bitmap.getWidth();
        int bitmap_height = bitmap.getHeight();

        float scaleWidth = screenW / bitmap_width;

        // Example: screen 1080 px, bitmap 640x320, density 3. The scale is 1.6875, giving height
        // 540, which exceeds the limit (int)(150.5) = 150. The scale becomes 180.5/320 ≈ 0.564.
        if (bitmap_height * scaleWidth > (int) (100 * dm.density / 2 + 0.5f)) {
            scaleWidth = (120 * dm.density / 2 + 0.5f) / bitmap_height;
        }

        // Compound assignment truncates to int: 640×0.564 gives 361 and 320×0.564 gives 180.
        bitmap_width *= scaleWidth;
        bitmap_height *= scaleWidth;
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(bitmap_width, bitmap_height);
        ll.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return ll;
    }

    /***
     *
     *  操作周期-不需要修改
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * 释放资源
     */
    @Override
    public void onFinishClearCache() {
        if (mNativeLoadListener != null){
            mNativeLoadListener = null;
        }
        if (mBaiduNativeManager != null){
            mBaiduNativeManager = null;
        }
        if (mImageRequest != null) {
            // Cancelling stops Volley from delivering a response to the listeners after cleanup.
            mImageRequest.cancel();
            mImageRequest = null;
        }
        if (singleton != null){
            singleton = null;
        }

    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // The timeout only logs and calls finish; isTimeOut then makes the load callbacks ignore
        // late results.
        finish();
    }

    /**
     * 打log、告诉运营哪里出错
     */
    private void log(String msg) {
        // TAG is static, so each call overwrites the shared prefix with this instance's platId.
        TAG = adPlatConfig.platId + "------Baidu Native Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
