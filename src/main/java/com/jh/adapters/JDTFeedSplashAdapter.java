/*
 * Shows a full-screen splash ad built from a native ad. startRequestAd checks the "appId,pid"
 * config and initializes the SDK, then loadAd asks the SDK for a splash ad sized to rootView.
 * initNative downloads the ad's first image with Volley, and initSplashView fills rootView with
 * that image, a skip button, a logo and an ad label before registering them with the SDK. Request
 * success is reported only when the bitmap arrives, not when the SDK load finishes. mJadNativeAd
 * and mImageRequest carry state between these steps, and onFinishClearCache releases them.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jd.ad.sdk.JadAdNative;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.core.an.JadSkipInterface;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JDTFeedSplashAdapter extends DAUSplashAdapter {
    /**
     * Static, so all instances share it; log() overwrites it with the platform id of whichever
     * adapter logged last.
     */
    private static String TAG = "727------JDT Feed Splash ";
    public static final int ADPLAT_ID = 727;

    private VolleySingleton singleton;
    private JadNativeAd mJadNativeAd;
    /**
     * Passed to the SDK as the slot's skip time; startRequestAd replaces the default 5 with
     * skipOutTime scaled by 1000.
     */
    private int skipTime = 5;
    /**
     * Kept so onFinishClearCache can cancel an image download that is still in flight.
     */
    private ImageRequest mImageRequest;

    public JDTFeedSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adapterListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, adapterListener);
    }

    /**
     * Returns false without requesting when adIdVals has fewer than two comma-separated parts,
     * when either part is empty, or when the context is null or finishing. Otherwise it queues the
     * load and returns true before the SDK request starts. ctx must be an Activity, because it is
     * cast to one.
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adIdStr = adPlatConfig.adIdVals;
        // Expects "appId,pid"; parts after the second are ignored, and a value with no comma gives
        // one part and fails the check below.
        String[] adArr = adIdStr.split(",");
        if (adArr.length < 2) {
            return false;
        }
        final String appId = adArr[0];
        final String pid = adArr[1];

        log("appid : " + appId);
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        JDTAdApp.getInstance().initSDK(UserApp.curApp(), appId);
        // For example, a skipOutTime of 3 gives 3000.
        skipTime = Double.valueOf(adzConfig.skipOutTime * 1000.0).intValue();

        singleton = VolleySingleton.getInstance(UserApp.curApp());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(pid);
            }
        });
        return true;
    }

    private void loadAd(String pid) {
        // Drops the request if the base class already marked a timeout or the Activity is gone,
        // since nothing could be shown.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // The image size sent to the SDK is rootView's current pixel size converted to dp.
        int screenWith = rootView.getWidth();
        int screenHeight = rootView.getHeight();
        JadNativeSlot jadNativeSlot = new JadNativeSlot.Builder()
                .setPlacementId(pid) // 广告位ID
                .setImageSize(CommonUtil.px2dip(UserApp.curApp(), screenWith),
                        CommonUtil.px2dip(UserApp.curApp(), screenHeight))
                .setSkipTime(skipTime)
                .setSupportDeepLink(true) //是否支持deeplink
                .build();
        JadAdNative.getInstance().loadSplashAd((Activity) ctx, jadNativeSlot, new JadNativeAdCallback() {
            @Override
            public void nativeAdDidLoad(final JadNativeAd nativeAd) {
                // A result with no first material item is treated as a failure, because initNative
                // reads element 0 without checking.
                if (nativeAd == null || nativeAd.getDataList() == null
                        || nativeAd.getDataList().isEmpty() || nativeAd.getDataList().get(0) == null) {
                    log("请求失败");
                    notifyRequestAdFail("load fail");
                } else {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }

                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mJadNativeAd = nativeAd;

                            initNative();
                        }
                    });
                }
            }

            @Override
            public void nativeAdDidFail(JadNativeAd nativeAd, JadError jadError) {
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                String msg = " code:" + jadError.getCode() + " msg:" + jadError.getMessage();
                log("请求失败" + msg);
                notifyRequestAdFail(msg);
            }
        });
    }

    private void initNative() {
        // Only the first material item and its first image URL are used.
        JadMaterialData nativeAdData = (JadMaterialData) mJadNativeAd.getDataList().get(0);
        if (nativeAdData.getAdImages() != null && !nativeAdData.getAdImages().isEmpty()) {
            // Volley请求图片地址
            mImageRequest = new ImageRequest((String) nativeAdData.getAdImages().get(0),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            if (ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            if (null != response) {
                                log("请求成功");
                                // This is the only place success is reported, once the bitmap
                                // exists.
                                notifyRequestAdSuccess();
                                initSplashView(response);
                            } else {
                                notifyRequestAdFail("请求图片错误");
                            }
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    notifyRequestAdFail("请求图片失败");
                }
            });
            // Relies on startRequestAd having set singleton first.
            singleton.addToRequestQueue(mImageRequest);
        } else {
            notifyRequestAdFail("data null");
            log(" return data null");
        }
    }

    /**
     * Replaces rootView's contents with the ad image and adds a skip control at the top right, the
     * SDK logo at the bottom left and an ad label at the bottom right. It then registers the image
     * as the click view and the countdown as the close view.
     */
    private void initSplashView(Bitmap bitmap) {
        if(rootView == null){
            notifyRequestAdFail("rootView null");
            return;
        }
        ImageView picView = new ImageView(ctx);
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (rootView != null) {
            // The id 10010 is later passed as the value of the logo and label ALIGN_PARENT rules,
            // where only its being non-zero matters.
            rootView.setId(10010);
            // Clearing rootView first makes the ad image its first, bottom-most child.
            rootView.removeAllViews();
            rootView.addView(picView, params);
        }

        int closeId = R.drawable.ic_ad_skip;
        TextView tv_countDown = new SplashSkipButton(ctx);
        if (-1 != closeId) {
            Drawable closeDrawable = ctx.getResources().getDrawable(closeId);

            RelativeLayout btn_close = new RelativeLayout(ctx);
            btn_close.setBackgroundDrawable(closeDrawable);
            btn_close.setPadding(0, 0, 0, 0);

            // The close button takes the drawable's intrinsic size, and the text margins are
            // fractions of that width. For w = 200, the countdown sits 30 px from the left and the
            // skip label 28 px from the right, after int truncation.
            int w = closeDrawable.getIntrinsicWidth();
            int h = closeDrawable.getIntrinsicHeight();
            RelativeLayout.LayoutParams params_close = new RelativeLayout.LayoutParams(w, h);
            // For ALIGN_PARENT rules any non-zero value turns the rule on.
            params_close.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params_close.setMargins(0, 40, 40, 0);
            if (rootView != null) {
                rootView.addView(btn_close, params_close);
            }

            RelativeLayout.LayoutParams params_countDown = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params_countDown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params_countDown.setMargins((int) (w * 0.15F), 0, 0, 0);
            tv_countDown.setTextSize(14F);
            tv_countDown.setTextColor(Color.WHITE);

            btn_close.addView(tv_countDown, params_countDown);

            RelativeLayout.LayoutParams params_skip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params_skip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params_skip.setMargins(0, 0, (int) (w * 0.14F), 0);
            TextView tv_skip = new TextView(ctx);
            tv_skip.setText("跳过");
            tv_skip.setTextSize(14F);
            tv_skip.setTextColor(Color.WHITE);
            btn_close.addView(tv_skip, params_skip);
            // Tapping the label closes the ad directly, without going through the SDK's close
            // callback.
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    log(" tv_skip onClick");
                    closeAd();
                }
            });
        }

        ImageView imageview = new ImageView(ctx);
        // The logo comes from a static SDK call; when it returns null, no logo view is added.
        Bitmap logo = JadNativeAd.getLogo();
        if (logo != null) {
            imageview.setImageBitmap(logo);
            // The height is fixed at 12 dp converted to pixels, and the width follows the bitmap.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(UserApp.curApp(), 12.0F));  // dp换px
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, rootView.getId());
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_START, rootView.getId());
            layoutParams1.setMargins(4, 0, 5, 4);
            if(rootView != null){
                rootView.addView(imageview, layoutParams1);
            }
        }


        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(12f);
        tv_adStr.setText("广告");

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, rootView.getId());
        params1.addRule(RelativeLayout.ALIGN_PARENT_END, rootView.getId());
        params1.setMargins(4, 0, 5, 4);
        tv_adStr.setLayoutParams(params1);
        if(rootView != null){
            rootView.addView(tv_adStr, params1);
        }

        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(picView);
        List<View> closeViewList = new ArrayList<>();
        closeViewList.add(tv_countDown);
        // tv_countDown implements JadSkipInterface and is passed as the close view, so taps on it
        // reach nativeAdDidClose.
        mJadNativeAd.registerNativeView((Activity) ctx, rootView, clickViewList, closeViewList, new JadNativeAdInteractionListener() {
            @Override
            public void nativeAdDidClick(JadNativeAd jadNativeAd, View view) {
                log(" 点击广告");
                notifyClickAd();
                if (rootView != null) {
                    // A click hides rootView but reports no close; a close comes only from
                    // nativeAdDidClose or the skip label.
                    rootView.setVisibility(View.GONE);
                }
            }

            @Override
            public void nativeAdDidClose(JadNativeAd jadNativeAd, View view) {
                closeAd();
            }

            @Override
            public void nativeAdBecomeVisible(JadNativeAd jadNativeAd) {
                log(" 展示广告");
                notifyShowAd();
            }

        });
    }

    /**
     * Reports a close only while the Activity is alive; otherwise it touches neither the views nor
     * the listener.
     */
    private void closeAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if(rootView != null){
                rootView.removeAllViews();
                rootView.setVisibility(View.GONE);
            }
            log(" 关闭广告");
            notifyCloseAd();
        }
    }

    /**
     * Cancelling the pending Volley request stops its listeners from being delivered, so no views
     * are built after cleanup. The SDK ad is then destroyed.
     */
    @Override
    public void onFinishClearCache() {
        // Nothing is released without a context.
        if (ctx == null) {
            return;
        }

        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }

        log(" onFinishClearCache");
        if (mJadNativeAd != null) {
            mJadNativeAd.destroy();
        }
    }

    /**
     * finish comes from the base class; the isTimeOut checks in the callbacks are what stop late
     * results from being used.
     */
    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    private void log(String msg) {
        // Rebuilds the static prefix from this adapter's platId on every call.
        TAG = adPlatConfig.platId + " ------JDT Feed Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * The countdown view handed to the SDK; onTimeChange writes the remaining time as a plain
     * integer, formatted with the default locale.
     */
    class SplashSkipButton extends TextView implements JadSkipInterface {

        public SplashSkipButton(Context context) {
            super(context);
        }

        public SplashSkipButton(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public SplashSkipButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * The four-argument TextView constructor exists only from API 21, hence the annotation.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public SplashSkipButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onTimeChange(JadNativeAd jadNativeAd, int time) {
            setText(String.format(Locale.getDefault(), "%d", time));
        }

    }
}
