/*
 * Fetches a native feed ad from the ad SDK and shows it as a 320x50 dp banner inside rootView.
 * startRequestAd parses the ids, starts the SDK and posts loadAd to the UI thread. A successful
 * load is stored in mJadNativeAd, and initNative then downloads the first ad image with Volley.
 * Only after that bitmap arrives does initBannerView build the banner's image, title, description,
 * ad label and logo, register click and visibility tracking, and swap the banner into rootView.
 * ctx is cast to Activity throughout, so it must be one. onFinishClearCache cancels the pending
 * image request and releases the ad and views.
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
import com.jd.ad.sdk.JadAdNative;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * banner 类型广告适配层
 */
public class JDTFeedBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 727;
    /**
     * Rebuilt from adPlatConfig.platId on every log call, so the ADPLAT_ID prefix is only the
     * initial value.
     */
    private static  String TAG = ADPLAT_ID+"------JDT Feed Banner ";
    /**
     * Set on the UI thread once a load returns at least one material; initBannerView reads its
     * first entry again.
     */
    private JadNativeAd mJadNativeAd;
    // 网络加载图片请求
    private ImageRequest mImageRequest;
    /**
     * Taken in startRequestAd; initNative needs it to queue the image request, so it is unusable
     * before a request starts.
     */
    private VolleySingleton singleton;
    /**
     * The outer 320x50 dp container that is placed into rootView; onFinishClearCache empties it
     * and sets it to null.
     */
    private RelativeLayout bannerRootView;
    /**
     * Screen density, filled in initBannerView and used to size the title and description rows in
     * pixels.
     */
    private float density;

    public JDTFeedBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener rotaListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, rotaListener);
    }

    /**
     * Returns false without loading when the ids are malformed or the Activity is gone. Otherwise
     * it initialises the SDK and schedules the load on the UI thread, returning true before any
     * result arrives.
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals holds "appid,pid", for example "a1,p9" gives appid "a1" and pid "p9"; any
        // entries after the second are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        String appid;
        String pid;
        if (ids.length < 2)return false;
        appid = ids[0];
        pid = ids[1];
        log( "appid : " + appid);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // The cast below and the later casts require ctx to be an Activity.
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        // The SDK is initialised with the application object rather than the Activity, before any
        // load call is made.
        JDTAdApp.getInstance().initSDK(UserApp.curApp(), appid);
        singleton= VolleySingleton.getInstance(UserApp.curApp());
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(pid);
            }
        });
        return true;
    }

    /**
     * Asks for 320x50 images to match the banner size; the result arrives in mJadNativeAdCallback.
     */
    private void loadAd(String pid) {
        // 封装加载参数 JadNativeSlot
        JadNativeSlot mSlot = new JadNativeSlot.Builder()
                .setPlacementId(pid)
                .setImageSize(320, 50)
                .setSupportDeepLink(true)
                .build();

        // 调用加载接口
        JadAdNative.getInstance().loadBannerAd((Activity) ctx, mSlot, mJadNativeAdCallback);
    }

    /**
     * Holds the callback for the SDK load; onFinishClearCache sets it to null.
     */
    JadNativeAdCallback mJadNativeAdCallback = new JadNativeAdCallback() {

        @Override
        public void nativeAdDidLoad(JadNativeAd anNativeAd) {
            // Results that arrive after requestTimeOut, or after the Activity closes, are dropped,
            // so no success or failure is reported twice.
            if (isTimeOut ||ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            // Only the first material is used, so a null ad, an empty list or a null first entry
            // counts as a failed load.
            if (anNativeAd != null && anNativeAd.getDataList() != null && !anNativeAd.getDataList().isEmpty() && anNativeAd.getDataList().get(0) != null) {
                ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the UI thread just before initNative, which reads it right
                        // away.
                        mJadNativeAd = anNativeAd;
                        initNative();
                    }
                });
            } else {
                log("请求失败");
                notifyRequestAdFail("load fail");
            }
        }

        @Override
        public void nativeAdDidFail(JadNativeAd anNativeAd, JadError jadError) {
            // A late failure is ignored for the same reasons as a late load.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            String msg = " code:"+jadError.getCode() + " msg:"+ jadError.getMessage();
            log("请求失败"+msg);
            notifyRequestAdFail(msg);
        }
    };


    /**
     * Success is not reported at this point; it waits until the image download finishes. A
     * material with no image URLs fails with "data null".
     */
    private void initNative() {
        // 获取信息流广告的素材
        JadMaterialData materialData = mJadNativeAd.getDataList().get(0);

        if (materialData.getAdImages() != null && !materialData.getAdImages().isEmpty()) {
            String url = materialData.getAdImages().get(0);
            // Width and height of 0 make Volley keep the image's decoded size, and RGB_565 halves
            // the memory per pixel compared with ARGB_8888.
            mImageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    // Dropping the response when the Activity is finishing avoids building views
                    // on a dead context.
                    if (ctx == null || ((Activity)ctx).isFinishing()){
                        return;
                    }
                    if (bitmap != null) {
                        log("请求成功");
                        notifyRequestAdSuccess();
                        // notifyRequestAdSuccess is called before the view exists, so listeners
                        // are told about success before the banner is attached.
                        initBannerView(bitmap);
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
            // Kept in mImageRequest so onFinishClearCache can cancel it while it is still in
            // flight.
            singleton.addToRequestQueue(mImageRequest);
        } else {
            notifyRequestAdFail("data null");
            log(" banner return data null");
        }
    }

    /**
     * Builds a white row with the image on the left and the title and description to its right.
     * The ad label sits bottom-right and the logo bottom-left. It then registers tracking and
     * replaces everything in rootView with the new banner.
     */
    private void initBannerView(Bitmap bitmap) {
        String title =  mJadNativeAd.getDataList().get(0).getAdTitle();
        String adDescription = mJadNativeAd.getDataList().get(0).getAdDescription();
        String imgUrl = mJadNativeAd.getDataList().get(0).getAdImages().get(0);
       
        // Reads the display metrics only to get density, which the title and description heights
        // use.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        density= dm.density;
        bannerRootView = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx,320),
                CommonUtil.dip2px(ctx,50));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bannerRootView.setLayoutParams(lp);
        RelativeLayout bannerView = new RelativeLayout(ctx);
        bannerView.setBackgroundColor(Color.WHITE);
       

        if (bannerRootView != null) {
            bannerRootView.addView(bannerView,lp);
        }
        
        ImageView imageView = new ImageView(ctx);
        // The fixed id 1001 is what the RIGHT_OF rules of the title and description refer to.
        imageView.setId(1001);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        bannerView.addView(imageView);
        if (bitmap != null) {
            RelativeLayout.LayoutParams imageVeiwParams = getPictureParams(ctx, bitmap, false);
            // Offsets the image 12 px from the left edge, in raw pixels rather than dp.
            imageVeiwParams.setMargins(0+12, 0, 0, 0);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(imageVeiwParams);
        }
        

        
        TextView titleView = new TextView(ctx);
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
            titleView.setTextSize(15);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(Color.BLACK);
            TextPaint paint = titleView.getPaint();
            paint.setFakeBoldText(true);
            // The height is half of 50 dp rounded to the nearest pixel; with density 3 it is
            // (int)(75 + 0.5) = 75 px. Title and description each fill half the banner height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) (density * 50 / 2 + 0.5f));
            params.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleView.setLayoutParams(params);
            params.setMargins(0+12, 0, 0, 0);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(titleView);
        }

        // An empty or null description adds no view, and the title row keeps its top half.
        TextView descView = new TextView(ctx);
        if (adDescription != null&&!adDescription.isEmpty()) {
            descView.setText(adDescription);
            descView.setTextSize(10);
            descView.setTextColor(Color.BLACK);
            descView.setSingleLine();
            descView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) (density * 50 / 2 + 0.5f));
            params.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.setMargins(0+12, 0, 0, 0);
            descView.setLayoutParams(params);
            descView.setGravity(Gravity.CENTER_VERTICAL);
            bannerView.addView(descView);
            
        }
        //标记广告
        TextView tv_adStr = new TextView(ctx);
        // A semi-transparent dark backing (alpha 180 of 255) for the white "广告" label.
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adparams.setMargins(4, 0, 2, 4);
        tv_adStr.setLayoutParams(adparams);
        bannerView.addView(tv_adStr);
        //标记广告
        
        
        //logo
        ImageView image_log = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A static logo from the SDK; when it is null, no logo view is added.
        Bitmap log_bitmap  = JadNativeAd.getLogo();
        if (log_bitmap != null) {
            image_log.setImageBitmap(log_bitmap);
            RelativeLayout.LayoutParams log_params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(UserApp.curApp(),36), CommonUtil.dip2px(UserApp.curApp(),12));
            log_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            log_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            log_params.setMargins(0, 0, 0, 4);
            bannerView.addView(image_log, log_params);
        }
        //logo

        //设置单击View，一般为整个布局
        List<View> clickViewList = new ArrayList<>();
        // The whole white row is the click area, and only the main image is passed as the ad's
        // image view.
        clickViewList.add(bannerView);
        List<View> list = new ArrayList<>();
        list.add(imageView);
        // Registering ties the SDK's click, close and visibility events to the base class notify
        // methods. Impressions are therefore reported from nativeAdBecomeVisible, not from adding
        // the view.
        mJadNativeAd.registerNativeView((Activity) ctx,
                bannerView, list,
                clickViewList,
                new JadNativeAdInteractionListener() {
                    @Override
                    public void nativeAdDidClick(JadNativeAd anNativeAd, View view) {
                        log(" 点击广告 ");
                        notifyClickAd();
                    }

                    @Override
                    public void nativeAdDidClose(JadNativeAd anNativeAd, View view) {
                        log(" 关闭广告");
                        notifyCloseAd();
                    }

                    @Override
                    public void nativeAdBecomeVisible(JadNativeAd anNativeAd) {
                        log("展示广告");
                        notifyShowAd();
                    }
                });
        
        
      
        RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(UserApp.curApp(),320),
                CommonUtil.dip2px(UserApp.curApp(),50));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (rootView != null) {
            // Removing the existing children first means each new banner replaces the previous one
            // instead of stacking with it.
            rootView.removeAllViews();
            rootView.addView(bannerRootView, layoutParams);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Logs the timeout and calls finish. From then on, the isTimeOut checks in the load callbacks
     * drop late results.
     */
    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    /**
     * Cancels any pending image download, drops the load callback, destroys the loaded ad and
     * empties the banner container.
     */
    @Override
    public void onFinishClearCache() {
        // Nothing is released without a context.
        if (ctx == null) {
            return;
        }
        log(" onFinishClearCache");
        // 释放 Volley 请求
        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }
        // 释放 回调
        if (mJadNativeAdCallback != null) {
            mJadNativeAdCallback = null;
        }
        // 释放 广告
        if (mJadNativeAd != null) {
            // mJadNativeAd is destroyed but not set to null.
            mJadNativeAd.destroy();
        }
        // 释放 View
        if (bannerRootView != null) {
            bannerRootView.removeAllViews();
            bannerRootView = null;
        }
    }
    /**
     * Scales the bitmap to the screen width, then caps its height at 50 dp; isFull does not affect
     * the result.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context ctx, Bitmap bitmap, boolean isFull) {

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth;
     
            screenWidth = dm.widthPixels;

        int image_width = bitmap.getWidth();
        int image_height = bitmap.getHeight();
        // For example, a 1080 px wide screen and a 640x100 bitmap give a scale of 1.6875 and a
        // scaled height of 168.75.
        float scale = screenWidth / (float) image_width;
        float hegihtNew = image_height * scale;
        float image_height_temp = dm.density * 100 / 2 + 0.5f;
        // 高度上限按取整后的值比较，缩放时使用未取整的值
        if (hegihtNew > (int) image_height_temp) {
            // With density 3 the cap is 150.5, truncated to 150. Since 168.75 is over it, the
            // scale becomes 150.5/100 = 1.505, giving a 963x150 image.
            scale = image_height_temp / (float) image_height;
        }
        // Both sides use the same scale, so the aspect ratio holds apart from truncation to whole
        // pixels.
        image_width = (int) (image_width * scale);
        image_height = (int) (image_height * scale);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(image_width, image_height);
        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return imageViewParams;
    }
    private void log(String msg) {
        // The tag is rebuilt from the configured platform id on every call, overwriting the static
        // TAG, which all instances share.
        TAG = adPlatConfig.platId + " ------JDT Feed Banner ";
        DAULogger.LogDByDebug( TAG + msg);
    }
}
