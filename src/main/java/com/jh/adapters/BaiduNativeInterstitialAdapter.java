/*
 * Turns a Baidu native feed ad into an interstitial overlay. startRequestAd reads the app id and
 * placement id, sets up the shared manager and starts a feed load on the UI thread.
 * mNativeLoadListener takes the first response and downloads its image through Volley. The bitmap
 * then drives initInterView, which builds a full-screen view tree. startShowAd attaches that tree
 * to the activity and registers it with the SDK for exposure and click callbacks. isRquestSuccess,
 * adRes and intersRootView carry state between these steps, and onFinishClearCache resets all of
 * them.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;

import java.util.List;

public class BaiduNativeInterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 666;
    private static String TAG = "666------Baidu Native inter ";
    /**
     * Read by isLoaded and startShowAd. It is cleared by each new request, by listener failures,
     * by the close button and by onFinishClearCache.
     */
    private Boolean isRquestSuccess = false;
    private BaiduNativeManager mBaiduNativeManager;
    /**
     * First response of the latest load. loadAd and onFinishClearCache clear it, and the image
     * callback drops its result while it is null.
     */
    private NativeResponse adRes;
    /**
     * Full-screen overlay built by initInterView. It stays null until an image arrives and again
     * after onFinishClearCache, and startShowAd returns early while it is null.
     */
    private RelativeLayout intersRootView = null;
    private ImageRequest mImageRequest;
    private VolleySingleton singleton;
    private Size picSize;
    private ImageView picView = null;


    /**
     * One listener serves every load. Before acting, the failure and load callbacks drop the event
     * when the request timed out, ctx is null or the activity is finishing, so a late result never
     * reaches the core listener.
     */
    BaiduNativeManager.NativeLoadListener mNativeLoadListener = new BaiduNativeManager.NativeLoadListener() {
        @Override
        public void onLoadFail(String s1, String s2) {
            if (isTimeOut || ctx == null
                    || ((Activity) ctx).isFinishing()) {
                return;
            }
            String str = "err s1" + s1 + "  s2" + s2;
            log(str);
            notifyRequestAdFail(str);
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            if (isTimeOut || ctx == null
                    || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Only the first entry is used. A null list, an empty list or a null first entry is
            // reported as empty ad data.
            if (list != null && !list.isEmpty() && list.get(0) != null) {
                adRes = list.get(0);
                log("onNativeAdLoaded");
                // isLoaded returns true from here on, even while the image below is still
                // downloading.
                isRquestSuccess = true;
                String imageUrl = adRes.getImageUrl();
                log("adRes imageUrl: " + imageUrl);
                if (!TextUtils.isEmpty(imageUrl)) {
                    // With maxWidth and maxHeight set to 0, Volley decodes the image at full size,
                    // here as RGB_565. Success is reported only when the bitmap arrives.
                    mImageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // Only adRes and the activity state are checked here. A cache clear
                            // nulls adRes, so an image for a cleared ad is ignored.
                            if (adRes == null ||
                                    ctx == null
                                    || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            if (response != null) {
                                // Success is notified first, and the view that startShowAd needs
                                // is built right after.
                                notifyRequestAdSuccess();
                                initInterView(response, adRes);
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
                    singleton.addToRequestQueue(mImageRequest);
                } else {
                    isRquestSuccess = false;
                    notifyRequestAdFail("图片地址为空");
                }
            } else {
                String str = "广告数据为空";
                log(str);
                notifyRequestAdFail(str);
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            if (isTimeOut || ctx == null
                    || ((Activity) ctx).isFinishing()) {
                return;
            }
            isRquestSuccess = false;
            String str = "nativeErrorCode:  " + nativeErrorCode;
            log(str);
            notifyRequestAdFail(str);

        }

        @Override
        public void onVideoDownloadSuccess() {
            log("==onVideoDownloadSuccess==");

        }

        @Override
        public void onVideoDownloadFailed() {
            if (isTimeOut || ctx == null
                    || ((Activity) ctx).isFinishing()) {
                return;
            }
            isRquestSuccess = false;
            String str = "onVideoDownloadFailed:  " ;
            log(str);
            notifyRequestAdFail(str);

        }

        @Override
        public void onLpClosed() {
            log(" onAdClose");
            // Notifies close only when the overlay is not on screen, because it was never built or
            // was already detached. While it is shown, the close button sends the notification
            // instead.
            if (intersRootView == null || intersRootView.getParent() == null) {
                notifyCloseAd();
            }
        }
    };


    public BaiduNativeInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Reset so that a result from an earlier load is not reported as loaded.
        isRquestSuccess = false;
        String adIdValue = adPlatConfig.adIdVals;
        // adIdVals must have the form "appid,pid". For example, "A,B" gives app id A and placement
        // B. Fewer than two parts fail at once, and extra parts are ignored.
        String[] adIdArr = adIdValue.split(",");
        if (adIdArr.length < 2) {
            return false;
        }
        String adIdVal = adIdArr[0];
        String pid = adIdArr[1];
        log("appid : " + adIdVal);
        log("pid : " + pid);
        if (TextUtils.isEmpty(adIdVal) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The shared holder gets the app id before any native manager is created.
        BaiduManagerHolder.getInstance().init(ctx, adIdVal);

        singleton = VolleySingleton.getInstance(UserApp.curApp());
        final String finalPid = pid;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created and loaded on the UI thread. startRequestAd returns true right away, and
                // the outcome arrives later through mNativeLoadListener.
                mBaiduNativeManager = new BaiduNativeManager(ctx, finalPid);
                loadAd();
            }
        });


        return true;
    }

    private void loadAd() {
        // Clearing the old response first means the image callback of a superseded load finds no
        // ad to show.
        adRes = null;
        RequestParameters requestParameters = new RequestParameters.Builder()
                .build();
        mBaiduNativeManager.loadFeedAd(requestParameters, mNativeLoadListener);
    }


    /**
     * Builds the overlay: a translucent root, a white box (id 10) holding the image and title, and
     * a close button, ad label and description. These last three are siblings in the root, placed
     * by rules relative to the box.
     */
    private void initInterView(final Bitmap m_image, final NativeResponse adRes) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        String title = adRes.getTitle();
        String desc = adRes.getDesc();

        intersRootView = new RelativeLayout(ctx); // 定义背景
        // Black at alpha 160 of 255 dims the activity behind the ad.
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        //半透明背景拦截触摸事件
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops taps from reaching the activity underneath.
                return true;
            }
        });

        // Passing false scales the bitmap to fit the screen instead of taking the full screen
        // size.
        picSize = getPictureParams(ctx, m_image, false);

        RelativeLayout intersLayoutView = new RelativeLayout(ctx); // 定义 中心view
        intersLayoutView.setBackgroundColor(Color.WHITE);
        // The close button, ad label and description all use this id as the anchor for their
        // alignment rules.
        intersLayoutView.setId(10);

        // Width is the picture width plus 20 * density / 2 rounded, so density 3 adds 30 px.
        // Height equals the picture width.
        RelativeLayout.LayoutParams LayoutViewParams = new RelativeLayout.LayoutParams(
                picSize.width + (int) (20 * density / 2 + 0.5f),
                picSize.width);
        LayoutViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);


        if (intersRootView != null) {
            intersRootView.addView(intersLayoutView, LayoutViewParams);
        }
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                picSize.width,
                picSize.height);
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        picView = new ImageView(ctx);   // 图片
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(m_image);
        intersLayoutView.addView(picView, imageViewParams);

        // Taps on the picture go to the SDK through handleClick. Click reporting comes back
        // through the listener registered in reGistView.
        picView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (adRes != null) {
                    adRes.handleClick(v);
                }
            }
        });//图片 设置点击监听


        final String finalTitle = title;
        TextView titleView = new TextView(ctx); //头标题
        titleView.setId(11);
        if (finalTitle != null) {
            titleView.setText(finalTitle);
        }
        titleView.setTextSize(15f);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.BLACK);
        TextPaint p12 = titleView.getPaint();
        p12.setFakeBoldText(true);
        RelativeLayout.LayoutParams titleparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // 40 * density / 2 is a 20 dp top margin, for example 40 px at density 2.
        titleparams.setMargins(0, (int) (40 * density / 2 + 0.5f), 0, 0);

        intersLayoutView.addView(titleView, titleparams); // 添加标题view  设置居中

        //添加关闭按钮
        Drawable closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        // The default icon's intrinsic size is used unless clsbtnSize overrides it below.
        int width = closeDrawable.getIntrinsicWidth();
        int height = closeDrawable.getIntrinsicHeight();

        // Position 2 picks the icon meant for outside the box. Any other value keeps the default
        // icon.
        if (adPlatConfig.clsbtnPosition == 1) { //关闭按钮位置选择
            closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        } else if (adPlatConfig.clsbtnPosition == 2) {
            closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);

        }
        String closeBtnsize = adPlatConfig.clsbtnSize;  //关闭按钮大小选择
        // The first comma part of clsbtnSize is a width in dp. For example, "30" at density 2
        // gives a 60 px square, and position 2 gives a height of 96 px (60 * 1.6). A zero or
        // unparseable value keeps the intrinsic size, and position 0 always keeps it.
        if (adPlatConfig.clsbtnPosition != 0 && null != closeBtnsize) {
            String[] strs = closeBtnsize.split(",");
            try {
                double closeBtnWidth = Double.parseDouble(strs[0]);
                if (closeBtnWidth != 0) {
                    width = (int) (density * closeBtnWidth + 0.5);
                    height = width;
                    if (adPlatConfig.clsbtnPosition == 2) {
                        height *= 1.6;
                    }
                }

            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }
        }

        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(width, height);
        // Position 2 puts the button just above the box. Other values overlap the box's top edge.
        // In both cases it lines up with the box's right edge.
        if (adPlatConfig.clsbtnPosition == 2) {   // 关闭按钮位置设置
            closeBtnParams.addRule(RelativeLayout.ABOVE, intersLayoutView.getId());
        } else {
            closeBtnParams.addRule(RelativeLayout.ALIGN_TOP, intersLayoutView.getId());
        }

        closeBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, intersLayoutView.getId());
        closeBtnParams.setMargins(0, 4, 8, 0);

        Button close = new Button(ctx);
        close.setBackgroundDrawable(closeDrawable);
        close.setId(2);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Detaches the overlay and notifies close. Clearing the flag makes isLoaded return
                // false until the next load.
                if (intersRootView != null) {
                    ViewGroup vg = (ViewGroup) intersRootView.getParent();
                    vg.removeView(intersRootView);
                }
                notifyCloseAd();
                isRquestSuccess = false;

            }
        });   // 点击关闭清空
        if (intersRootView != null) {
            intersRootView.addView(close, closeBtnParams);
        }


        TextView tv_adStr = new TextView(ctx);  //广告字样

        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9f);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayoutView.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT, intersLayoutView.getId());
        params.setMargins(4, 0, 0, 4);
        if (intersRootView != null) {
            intersRootView.addView(tv_adStr, params);
        }

        TextView DesView = new TextView(ctx);
        if (desc != null) {
            DesView.setText(desc);
        }
        DesView.setTextSize(12f);
        DesView.setSingleLine();
        DesView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams Desparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        Desparams.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayoutView.getId());
        Desparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The description sits centered, 20 dp above the box's bottom edge.
        Desparams.setMargins(0, 0, 0, (int) (40 * density / 2 + 0.5f));
        if (intersRootView != null) {
            intersRootView.addView(DesView, Desparams);
        }
    }

    class Size {
        public int width;
        public int height;
    }

    /**
     * Takes 90% of the shorter screen side and scales the image so its longer side equals that
     * length. For example, on a 1080x1920 screen the target is 972, and a 600x300 image becomes
     * 972x486. With b set to true it returns the screen size instead.
     */
    private Size getPictureParams(Context context, Bitmap m_image, boolean b) {
        float screeWidth = BaseActivityHelper.getScreenWidth(context);
        float screeHeight = BaseActivityHelper.getScreenHeight(context);
        float resize_width = 0;
        float m_image_width = m_image.getWidth();
        float m_image_height = m_image.getHeight();
        float m_ratio = 0;
        if (b) {
            m_image_width = (int) screeWidth;
            m_image_height = (int) screeHeight;
        } else {
            // 最大边长为屏幕短边的 90%
            if (screeWidth > screeHeight) {
                resize_width = screeHeight * 0.9f;
            } else {
                resize_width = screeWidth * 0.9f;
            }
            if ((resize_width / m_image_height) > (resize_width / m_image_width)) {
                m_ratio = resize_width / m_image_width;
            } else {
                m_ratio = resize_width / m_image_height;
            }
            m_image_width = (int) (m_ratio * m_image_width);
            m_image_height = (int) (m_ratio * m_image_height);
        }
        Size size = new Size();
        size.width = (int) m_image_width;
        size.height = (int) m_image_height;
        return size;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        final Activity activity = (Activity) ctx;
        // Nothing is shown until initInterView has built the overlay.
        if (activity == null || activity.isFinishing() || intersRootView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : " + String.valueOf(isRquestSuccess));
                if (isRquestSuccess && intersRootView != null) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // A view that already has a parent cannot be added again, so any earlier
                    // attachment is removed first.
                    ViewGroup vg = (ViewGroup) intersRootView.getParent();
                    if (vg != null) {
                        vg.removeView(intersRootView);
                    }
                    activity.addContentView(intersRootView, lp);
                    // Registration happens only after the overlay is in the window, so the SDK can
                    // measure its exposure.
                    reGistView();
                }
            }
        });
    }

    //向广告返回 注册的各种事件的view
    private void reGistView() {
        // Records an impression on the root and maps SDK callbacks. Exposure becomes notifyShowAd,
        // both click kinds become notifyClickAd, and exposure failure is only logged.
        if (intersRootView != null && adRes != null) {
            final NativeResponse nrAd = adRes;
            nrAd.recordImpression(intersRootView);
            nrAd.registerViewForInteraction(intersRootView, new NativeResponse.AdInteractionListener() {

                @Override
                public void onADExposed() {
                    log(" onADExposed");
                    notifyShowAd();
                }

                @Override
                public void onAdUnionClick() {
                    log(" onAdUnionClick");
                    notifyClickAd();
                }

                @Override
                public void onADExposureFailed(int arg0) {
                    log(" onADExposureFailed");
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
    }

    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        // Cancelling the image request stops its callback from being delivered. Then the overlay
        // is emptied and detached, and the response and Volley reference are dropped, so
        // startShowAd returns early until a new load builds the view again.
        isRquestSuccess = false;
        if (null != mImageRequest) {
            mImageRequest.cancel();
            mImageRequest = null;
        }
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup vg = (ViewGroup) intersRootView.getParent();
            if (vg != null) {
                vg.removeView(intersRootView);
            }
            intersRootView = null;
        }
        if (adRes != null) {
            adRes=null;
        }
        if (singleton !=null){
            singleton = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Late listener events are dropped by their isTimeOut checks.
        finish();
    }

    private void log(String msg) {
        // The tag is rebuilt from the configured platId on each call, so logs carry that id rather
        // than 666.
        TAG = adPlatConfig.platId + "------Baidu Native inter ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
