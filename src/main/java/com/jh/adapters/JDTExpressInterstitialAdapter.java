/*
 * Wraps a feed-ad SDK template ad as a full-screen interstitial for the DAU interstitial
 * framework. startRequestAd splits the configured id string into an app id and a placement id,
 * initialises the SDK and posts loadAd to the UI thread. loadAd sizes the template from the screen
 * and loads a FeedAd whose results arrive through mJadListener. A successful render passes the
 * view to initView, which builds a dimmed overlay in intersRootView holding the ad, an ad label
 * and a configurable close button. startShowAd attaches that overlay to the Activity and shows the
 * ad, and onFinishClearCache destroys the FeedAd and detaches the overlay.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.feed.FeedAd;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class JDTExpressInterstitialAdapter extends DAUInterstitialAdapter {

    // 广告商标识id
    public final static int ADPLAT_ID = 725;
    /**
     * Rebuilt from adPlatConfig.platId on every log call, so this initial value only lasts until
     * the first log.
     */
    private static String TAG = ADPLAT_ID + "------JDT Express Interstitial ";
    /**
     * Overlay holding the rendered ad, the label and the close button; initView builds it, and
     * only startShowAd attaches it to the screen.
     */
    private RelativeLayout intersRootView;
    private FeedAd feedAd;
    /**
     * Set true only by a load success that arrives before the timeout; it is cleared by each new
     * request, by a render failure and by cache clearing, and isLoaded returns it.
     */
    private boolean isLoad = false;

    public JDTExpressInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);

    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is read as "appid,pid": "a1,p9" gives appid a1 and pid p9, extra fields are
        // ignored, and fewer than two fields makes the request return false.
        String adid = adPlatConfig.adIdVals;
        String[] splitId = adid.split(",");
        // Cleared here so that a success from an earlier request cannot make isLoaded true for
        // this one.
        isLoad = false;
        if (splitId.length >= 2) {
            final String appid = splitId[0];
            final String pid = splitId[1];
            log("appid : " + appid);
            log(" pid : " + pid);
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }
            // ctx is cast to Activity here and in every later step, so the adapter needs an
            // Activity context; a finishing Activity ends the request with false.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            // The SDK is initialised before the load is queued; the load runs later on the UI
            // thread, so a true return only means the request was started.
            JDTAdApp.getInstance().initSDK(UserApp.curApp(), appid);

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(pid);
                }
            });

            return true;
        } else {
            return false;
        }

    }

    private void loadAd(String pid) {
        // isTimeOut comes from the base class; after a timeout, or once the Activity is finishing,
        // the queued load is dropped and no callback follows.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        int screenWith = CommonUtil.getScreenWidth(UserApp.curApp());
        int screenHeight = CommonUtil.getScreenHeight(UserApp.curApp());
        float expressViewWidth;
        float expressViewHeight;
        // Landscape: the height comes from the screen height minus 80 px, and the width is 1.5
        // times that, so a 400 dp height gives a 600 dp width.
        if (screenWith > screenHeight) {      //横屏
            /*
            横屏时，高度取 screenHeight - 80 换算成的 dp，宽度按比例计算
             */
            expressViewHeight = CommonUtil.px2dip(UserApp.curApp(), screenHeight - 80);
            expressViewWidth = expressViewHeight * 1.5f;
        } else {      //竖屏

            // Portrait: the width is the screen width minus 80 px converted to dp, and the height
            // is that width / 1.3, so a 360 dp width gives about 276.9 dp.
            expressViewWidth = CommonUtil.px2dip(UserApp.curApp(), screenWith - 80);
            expressViewHeight = expressViewWidth / 1.3f;
        }

        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(pid)
                .setSize(expressViewWidth, expressViewHeight)
                .setSupportDeepLink(true)
                .setCloseHide(true) // 是否显示关闭按钮
                .build();

        // Results come back through mJadListener, and feedAd is kept for startShowAd and
        // onFinishClearCache.
        feedAd = new FeedAd((Activity) ctx, params, mJadListener);
        feedAd.loadAd();
    }

    /**
     * Load and render callbacks return early after a timeout or once the Activity is finishing, so
     * late results never reach the framework; click, exposure and dismiss callbacks are forwarded
     * without that check.
     */
    JadListener mJadListener = new JadListener() {
        @Override
        public void onAdLoadSuccess() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Success is reported on load, before rendering, so intersRootView may still be unset,
            // and until initView runs startShowAd shows nothing.
            isLoad = true;
            log("请求成功 ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(int i, String s) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求失败 load error code: " + i + " msg:" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onAdRenderSuccess(View view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A null rendered view is reported as a request failure, and no overlay is built.
            if (view == null) {
                notifyRequestAdFail("view null");
                return;
            }
            initView(view);
            log("渲染成功");

        }

        @Override
        public void onAdRenderFailed(int i, String s) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A render failure clears isLoad, so isLoaded turns false even after a successful
            // load.
            isLoad = false;
            log("渲染失败  error code:" + i + " msg:" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onAdClicked() {
            log("点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdExposure() {
            log("成功展示");
            notifyShowAd();
        }

        @Override
        public void onAdDismissed() {
            log("关闭广告");
            // The close button built in initView also calls notifyCloseAd.
            notifyCloseAd();
        }
    };

    @Override
    public void startShowAd() {
        log(" 准备展示广告 ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is shown only when both the ad and the overlay exist; otherwise nothing
                // happens and no callback is sent.
                if (feedAd != null && intersRootView != null) {
                    RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The overlay is detached from any earlier parent first, because adding a view
                    // that already has a parent throws IllegalStateException.
                    ViewGroup mViewNet = (ViewGroup) intersRootView.getParent();
                    if (mViewNet != null) {
                        mViewNet.removeView(intersRootView);
                    }

                    ((Activity) ctx).addContentView(intersRootView, rootViewParams);
                    feedAd.showAd(null);
                }
            }
        });

    }

    private void initView(View view) {
        // The overlay from an earlier render is detached before intersRootView is replaced, so no
        // old overlay stays on screen.
        removeAdView();
        final int id = 1001;
        ViewGroup adview = (ViewGroup) view;
        intersRootView = new RelativeLayout(ctx);
        // A semi-transparent dark backdrop (alpha 180 of 255) that covers the whole content area
        // once it is added with MATCH_PARENT.
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        RelativeLayout.LayoutParams ad_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ad_params.setMargins(10, 0, 10, 0);
        ad_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adview.setId(id);
        adview.setBackgroundColor(Color.parseColor("#ffffff"));
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            intersRootView.addView(adview, ad_params);
            // Returning true consumes every touch that reaches the backdrop, so taps outside the
            // ad never reach the views underneath.
            intersRootView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return true;
                }
            });
        }
        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(10);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label is aligned to the bottom of the ad through id 1001 and pinned to the end edge.
        params2.addRule(RelativeLayout.ALIGN_BOTTOM, adview.getId());
        params2.addRule(RelativeLayout.ALIGN_PARENT_END);
        params2.setMargins(0, 0, 12, 4);
        tv_adStr.setLayoutParams(params2);
        if (intersRootView != null) {
            intersRootView.addView(tv_adStr);
        }

        Drawable dr = ctx.getResources().getDrawable(
                R.drawable.ic_ad_close);

        // The button takes the drawable's intrinsic size unless a valid clsbtnSize width overrides
        // it below.
        int btn_width = dr.getIntrinsicWidth();
        int btn_height = dr.getIntrinsicHeight();

        // Position 1 picks the inside drawable and 2 the outside one; any other value keeps the
        // default, and 0 also turns off the size override.
        int clsbtnPosition = adPlatConfig.clsbtnPosition;
        if (clsbtnPosition == 1) {  //内部 (一般是叉叉）
            dr = ctx.getResources().getDrawable(
                    R.drawable.ic_ad_close);
        } else if (clsbtnPosition == 2) { //外部
            dr = ctx.getResources().getDrawable(
                    R.drawable.ic_ad_close_outview);
        }

        String clsbtnSize = adPlatConfig.clsbtnSize;
        // Only the first comma field of clsbtnSize is used, as a width in dp; with position 2 the
        // height is 1.6 times the width, so a 60 px width gives 96 px, while other positions give
        // a square.
        if (clsbtnPosition != 0 && clsbtnSize != null) {
            String[] sizes = clsbtnSize.split(",");
            try {
                //按钮大小（关闭按钮的宽度，单位 dp）
                float sizeW = Float.valueOf(sizes[0]);
                if (sizeW != 0) {
                    //宽度
                    btn_width = CommonUtil.dip2px(UserApp.curApp(), sizeW);
                    //根据关闭按钮不同的样式，对应一个合适的比例
                    double ConstantProportion;
                    //外部样式按比例加高，其余宽高一样
                    if (clsbtnPosition == 2) {
                        ConstantProportion = 1.6;
                    } else {
                        ConstantProportion = 1.0;
                    }
                    btn_height = (int) (btn_width * ConstantProportion);
                }
            } catch (NumberFormatException e) {
                // A non-numeric first field ends up here, and the intrinsic drawable size is kept.
                log(" parseDouble failed" + e);
            }
        }

        int layoutW = btn_width;
        int layoutH = btn_height;
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(layoutW, layoutH);
        // The button sits just above the ad at the right edge of the overlay, with 10 px right and
        // bottom margins.
        closeBtnParams.addRule(RelativeLayout.ABOVE, adview.getId());
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeBtnParams.rightMargin = 10;
        closeBtnParams.bottomMargin = 10;
        Button close = new Button(ctx);
        close.setBackgroundDrawable(dr);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // The close button detaches the overlay and reports the close itself, without
                // waiting for an SDK callback.
                removeAdView();
                notifyCloseAd();
            }
        });

        if (intersRootView != null) {
            intersRootView.addView(close, closeBtnParams);
        }

    }

    /**
     * Only detaches the overlay; intersRootView keeps its reference, so startShowAd can attach it
     * again.
     */
    private void removeAdView() {
        if (intersRootView != null) {
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
        }
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    @Override
    public boolean isLoaded() {
        return isLoad;

    }

    /**
     * 最终释放缓存
     */
    @Override
    public void onFinishClearCache() {
        // With no context the method returns at once, and the FeedAd is neither destroyed nor
        // released.
        if (ctx == null) {
            return;
        }
        log(" onFinishClearCache");
        isLoad = false;
        if (feedAd != null) {
            feedAd.destroy();
            removeAdView();
            feedAd = null;
        }
        if (mJadListener != null) {
            mJadListener = null;
        }

    }

    private void log(String msg) {
        // Uses the configured platId rather than ADPLAT_ID, so log lines carry the platform id
        // from the config.
        TAG = adPlatConfig.platId + " ------JDT Express Interstitial ";

        DAULogger.LogDByDebug(TAG + msg);
    }
}
