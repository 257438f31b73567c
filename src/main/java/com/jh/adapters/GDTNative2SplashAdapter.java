/*
 * Loads one native ad through NativeUnifiedAD, downloads its image with Volley and builds a splash
 * screen from it inside rootView. startRequestAd checks the device and the "appid,pid" config,
 * initialises the SDK and asks for one ad. The listener takes the first ad and queues an
 * ImageRequest for its picture. On a bitmap it reports success, and initSplashView lays out the
 * scaled picture, a white bar with the app icon and name, an optional skip countdown, and then
 * binds the ad for exposure and click events. Every load callback first checks isTimeOut and
 * whether the Activity is finishing, and onFinishClearCache cancels the timer and request, clears
 * rootView and destroys the ad data.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述: 广点通信息流开屏适配器
 */
public class GDTNative2SplashAdapter extends DAUSplashAdapter {
    //平台ID
    public static final int ADPLAT_ID = 667;
    /**
     * Static and shared by all instances; log() rebuilds it from adPlatConfig.platId on every
     * call, so this value only holds until the first log line.
     */
    private static String TAG = ADPLAT_ID + "------GDT Native 2.0 Splash ";
    private VolleySingleton singleton;
    private ImageRequest imageRequest;
    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    private NativeAdContainer mContainer;

    /**
     * Set in startRequestAd and read when the image arrives, to log the total load time in
     * milliseconds.
     */
    private long time = 0;          //开始时间
    /**
     * Replaced by the truncated showMaxTime when the skip button is shown, then lowered by one on
     * each timer tick.
     */
    private int timeNumber = 5;     //倒计时秒数
    /**
     * Both the task and the timer are kept in fields so that onFinishClearCache can cancel them.
     */
    private TimerTask skipTimerTask; //跳过-定时任务
    private Timer skipTimer;         //跳过-定时器
    public GDTNative2SplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }

    /**
     * 开始请求广告数据(广告开始)
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // 屏蔽平板请求广告
        boolean isPad = DevicesUtils.isTabletDevice(ctx);
        // On a tablet no request is started, and false tells the caller nothing is pending.
        if (isPad) {
            log("屏蔽平板广告请求");
            return false;
        }

        // adIdVals is expected as "appid,pid": "123,456" gives appid 123 and pid 456, while ",456"
        // leaves appid empty and returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        // Taken before SDK init, so the logged duration covers the SDK call, the ad load and the
        // image download.
        time = System.currentTimeMillis();
        // 广告id
        if (ids.length >= 2) {
            String appid = ids[0];
            String pid = ids[1];
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                // ctx is cast to Activity here and in every callback, so the adapter needs an
                // Activity context.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return false;
                }
                //初始化广点通sdk
                GDTAdApp.getInstance().initSDK(ctx, appid);
                log(" appid : " + appid);
                log(" pid : " + pid);

                singleton = VolleySingleton.getInstance(UserApp.curApp());
                singleton = VolleySingleton.getInstance(UserApp.curApp());
                mAdManager = new NativeUnifiedAD(ctx, pid, mNativeADUnifiedListener);
                // Asks for one ad; onADLoaded uses only the first element of the returned list.
                mAdManager.loadData(1);
                // True only means a request is in flight; the result comes later through
                // notifyRequestAdSuccess or notifyRequestAdFail.
                return true;
            }
        }
        return false;
    }


    /**
     * Field-held listener that routes SDK load results into the image download; onFinishClearCache
     * sets it to null.
     */
    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // After a timeout or once the Activity is finishing, a late result is dropped and
            // nothing is reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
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
            // With max width and height 0, Volley decodes the image at full size; RGB_565 uses 2
            // bytes per pixel.
            imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    if (response != null) {
                        log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                        // Success is reported only once the picture is in memory, just before the
                        // views are built from it.
                        notifyRequestAdSuccess();
                        initSplashView(response);
                    }

                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log("网络图片请求失败");
                    notifyRequestAdFail("网络图片请求失败");
                }
            });

            // singleton was set in startRequestAd, which always runs before this callback.
            singleton.addToRequestQueue(imageRequest);
        }

        @Override
        public void onNoAD(AdError adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The failure message carries the SDK error code and text so that it shows up in the
            // fail report.
            String msg = String.format(TAG + "fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
            log(msg);
            notifyRequestAdFail(msg);
        }
    };

    /**
     * 初始化广告页面
     */
    private void initSplashView(Bitmap bitmap) {
        /**
         * 1、第一层，NativeAdContainer 中添加图片组件
         * 2、第二层，容器下方显示应用图标和名称
         * 3、注册点击视图和广告状态监听器
         */

        RelativeLayout relativeLayout;
        //创建图片组件ImageView
        ImageView iconView = new ImageView(ctx);
        iconView.setId(1);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageBitmap(bitmap);
        //将图片组件添加到容器中
        mContainer = new NativeAdContainer(ctx);
        // This id is what the BELOW rule for the white bar points at.
        mContainer.setId(1000);
        mContainer.addView(iconView);

        if (rootView != null) {
            // Sized by getPictureParams so the picture fits the screen with its aspect ratio kept.
            rootView.addView(mContainer, getPictureParams(ctx, bitmap));
        }


        //添加第二层背景
        relativeLayout = new RelativeLayout(ctx);
        relativeLayout.setBackgroundColor(Color.WHITE);

        //添加第二层相关布局
        Drawable leftDrawble = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "app_icon"));
        // setCompoundDrawables draws nothing without bounds; here the icon is drawn at half its
        // minimum size.
        leftDrawble.setBounds(0, 0, leftDrawble.getMinimumWidth() / 2, leftDrawble.getMinimumHeight() / 2);

        TextView name = new TextView(ctx);
        // The icon and name resources are looked up by name through CtUrlHelper, not by R
        // constants.
        name.setText(ctx.getResources().getString(CtUrlHelper.getIdByName("string", "app_name")));
        name.setTextSize(30);

        name.setTextColor(Color.BLACK);
        name.setCompoundDrawables(leftDrawble, null, null, null);
        RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(name, nameParam);
        //第二层放在广告容器下方
        RelativeLayout.LayoutParams bootParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The white bar takes up all the space under the ad container.
        bootParam.addRule(RelativeLayout.BELOW, mContainer.getId());
        if (rootView != null) {
            rootView.addView(relativeLayout, bootParam);
        }
        //判断跳过按钮是否显示
        if (((DAUSplashConfig) adzConfig).skipBtn == 1) {
            showSkipButton();
        }
        // Binding happens last, after the container is attached to rootView.
        addClickView();
    }


    //对需要点击的view设置监听
    private void addClickView() {
        // Collects the container's children, here the single picture view, as the clickable area.
        List<View> clickableViews = new ArrayList<View>();
        ViewGroup parentView = mContainer;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            clickableViews.add(parentView.getChildAt(i));
        }
        mAdData.bindAdToView(ctx, mContainer, null, clickableViews);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADStatusChanged() {
                log("onADStatusChanged");
            }

            @Override
            public void onADExposed() {
                // A show is reported on the SDK's exposure callback, not when the views are added.
                notifyShowAd();
                log("onADExposed");
            }

            @Override
            public void onADError(AdError adError) {
                log("onADError");
            }

            @Override
            public void onADClicked() {
                notifyClickAd();
                log("onADClicked");
            }
        });
    }

    /**
     * 显示跳过按钮
     */
    private void showSkipButton() {
        // The skip drawable sets the size of the skip box, and the countdown and "skip" label sit
        // inside it.
        int closePicId = R.drawable.ic_ad_skip; //跳过按钮
        final TextView tv_countDown = new TextView(ctx);       //倒计时控件
        if (-1 != closePicId) {
            Drawable drawable1 = ctx.getResources().getDrawable(closePicId);
            RelativeLayout skip_layout = new RelativeLayout(ctx);
            skip_layout.setBackgroundDrawable(drawable1);
            skip_layout.setPadding(0, 0, 0, 0);
            int width = drawable1.getIntrinsicWidth();
            int height = drawable1.getIntrinsicHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // Pixel margins that place the box 20 from the top and 40 from the right edge.
            params.setMargins(0, 20, 40, 0);
            if (rootView != null) {
                rootView.addView(skip_layout, params);
            }
            //倒计时
            RelativeLayout.LayoutParams params_countDown = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params_countDown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params_countDown.setMargins((int) (width * 0.15f), 0, 0, 0);
            // The fraction is dropped, so a showMaxTime of 5.9 counts down from 5.
            timeNumber = new Double(((DAUSplashConfig) adzConfig).showMaxTime).intValue();
            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(16);
            tv_countDown.setTextColor(Color.WHITE);
            skip_layout.addView(tv_countDown, params_countDown);

            //跳过
            RelativeLayout.LayoutParams params_skip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params_skip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params_skip.setMargins(0, 0, (int) (width * 0.14f), 0);
            // The final local lets the task cancel its own timer, and the field lets
            // onFinishClearCache cancel it.
            final Timer timer = new Timer();
            skipTimer = timer;
            skipTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Stops the timer once the Activity is finishing; otherwise it keeps firing
                    // until it reaches zero or onFinishClearCache cancels it.
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        timer.cancel();
                        return;
                    }
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread, so the text update and closeAd touch views
                            // safely; with 5 the ticks show 4, 3, 2, 1, 0, and at 0 the ad closes
                            // after about 5 seconds.
                            timeNumber--;
                            if (tv_countDown != null) {
                                tv_countDown.setText(String.valueOf(timeNumber));
                            }
                            if (timeNumber <= 0) {
                                timer.cancel();
                                closeAd();
                            }
                        }
                    });
                }
            };
            // The first tick comes after 1 second, then one every second.
            timer.schedule(skipTimerTask, 1000, 1000);
            TextView tv_skip = new TextView(ctx);          //"跳过"控件
            tv_skip.getPaint().setFakeBoldText(true);
            tv_skip.setText("跳过");
            tv_skip.setTextSize(16);
            tv_skip.setTextColor(Color.WHITE);
            skip_layout.addView(tv_skip, params_skip);
            //"跳过"按钮点击事件
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    log(" tv_skip onClick");
                    closeAd();
                }
            });
        }
    }

    /**
     * 关闭广告
     */
    private void closeAd() {
        // Once the Activity is finishing, nothing is removed and no close is reported.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (rootView != null) {
            // Removes the picture, white bar and skip box together, then hides rootView before
            // notifyCloseAd.
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }
        log(" 关闭广告");
        notifyCloseAd();
    }

    /**
     * 获取图片缩放大小
     */
    private RelativeLayout.LayoutParams getPictureParams(Context ctx, Bitmap bitmap) {
        // 获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);

        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;
        int m_image_width = bitmap.getWidth();
        int m_image_height = bitmap.getHeight();
        // Scales to screen width first, then to height if that overflows: a 540x1200 image on a
        // 1080x1920 screen gives 2.0, then 2400 ≥ 1920 switches to 1.6, giving 864x1920.
        float val = screenWidth / m_image_width;
        if (m_image_height * val >= screenHeight) {
            val = screenHeight / m_image_height;
        }
        // The cast cuts off fractions, so the result may be a pixel smaller than the exact scale.
        m_image_width = (int) (m_image_width * val);
        m_image_height = (int) (m_image_height * val);

        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(m_image_width,
                m_image_height);
        return imageViewParams;
    }

    /**
     * 单个广告完成
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Cancelling both task and timer stops any later tick from calling closeAd after teardown.
        if (skipTimerTask != null) {
            skipTimerTask.cancel();
            skipTimerTask = null;
        }
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }
        // A pending image download is cancelled so that its callback cannot build views after
        // cleanup.
        if (imageRequest != null) {
            imageRequest.cancel();
        }
        if (rootView != null) {
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }

        if (mNativeADUnifiedListener != null) {
            mNativeADUnifiedListener = null;
        }

        if (mAdData != null) {
            // The event listener is detached before destroy, so no exposure or click is reported
            // afterwards.
            mAdData.setNativeAdEventListener(null);
            mAdData.destroy();
        }

        if (mAdManager != null) {
            mAdManager = null;
        }

    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // Log lines carry the configured platId rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
