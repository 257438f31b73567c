/*
 * Shows a full-screen interstitial built from a single native express ad from the GDT SDK and
 * reports its lifecycle to the DAU core listener. startRequestAd reads the app and slot ids,
 * builds an overlay layout and asks the SDK for one ad. The load listener keeps the first returned
 * ad and renders it, and only a successful render marks the adapter loaded and reports success.
 * startShowAd then attaches the overlay to the activity with a close button. Closing through the
 * button, the SDK or onFinishClearCache destroys the ad data and detaches the overlay, so each
 * show needs a fresh request.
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

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.R;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * GDT 原生模板2.0插屏广告
 */
public class GDTExpress2InterstitialAdapter extends DAUInterstitialAdapter {

    // 渠道ID
    public final static int ADPLAT_ID = 733;
    // 日志输出标签
    private static String TAG = ADPLAT_ID + "------GDT Inters Express2 ";

    /**
     * Holds the ad view on a white background and is centred inside rootLayout.
     */
    private RelativeLayout container = null;
    /**
     * The SDK loader. It keeps mNativeExpressADListener, which gets the load results.
     */
    private NativeExpressAD2 nativeAD;
    /**
     * The single ad currently kept. It is replaced on each successful load and set to null
     * whenever it is destroyed.
     */
    private NativeExpressADData2 nativeExpressADData2;
    /**
     * Full-screen overlay added to the activity content on show. It is set to null after a close,
     * so startShowAd does nothing until a new request rebuilds it.
     */
    private RelativeLayout rootLayout = null;

    public GDTExpress2InterstitialAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(context, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * Becomes true only in onRenderSuccess. It is reset at the start of each request, on render or
     * load failure, and in onFinishClearCache.
     */
    private boolean isloaded = false;

    // 请求广告信息
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // 是否屏蔽平板广告请求
        if (DevicesUtils.isTabletDevice(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }
        this.isloaded = false;

        // adIdVals must be "appid,pid", for example "1101,2202" gives appid "1101" and pid "2202".
        // A single value such as "1101", or "1101," after split drops the trailing empty part,
        // leaves fewer than two ids and the request is refused.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String appid = adIds[0];
        String pid = adIds[1];
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // 确保在运行活动
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The SDK is initialised with the app id before the loader is built with the slot id.
        GDTAdApp.getInstance().initSDK(ctx, appid);

        rootLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container = new RelativeLayout(ctx);
        container.setBackgroundColor(Color.WHITE);
        rootLayout.addView(container, pp);

        // The loader sends its results to mNativeExpressADListener, defined further down.
        nativeAD = new NativeExpressAD2(ctx, pid, mNativeExpressADListener);
        // Passes a fixed width of 340 and a height of 0 to the SDK.
        nativeAD.setAdSize(340, 0);
        nativeAD.setBrowserType(BrowserType.Default);
        nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);// 下载时不弹出二次确认框
        // Asks for one ad. onLoadSuccess uses only the first entry of the returned list.
        nativeAD.loadAd(1);
        return true;
    }

    // 显示广告
    @Override
    public void startShowAd() {
        if (ctx == null) {
            return;
        }
        Activity activity = (Activity) ctx;
        log("activity : " + activity);
        if (activity != null && !activity.isFinishing()) {
            if (rootLayout != null) {
                // Nothing is shown until a render has succeeded.
                if (isloaded) {
                    if (rootLayout != null) {
                        // Detaches the overlay from any earlier parent first, because adding a
                        // view that already has a parent throws.
                        ViewGroup parentView = (ViewGroup) rootLayout.getParent();
                        if (parentView != null) {
                            parentView.removeView(rootLayout);
                        }
                    }

                    RelativeLayout.LayoutParams rotViewP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    activity.addContentView(rootLayout, rotViewP);

                    // Clears any ad view left from an earlier show before the current one is
                    // added.
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }

                    // 设置主父布局的背景
                    rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
                    // 拦截触摸事件
                    rootLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    pp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    container.addView(nativeExpressADData2.getAdView());
                    // The id must be set before the close button rules below read it with getId().
                    container.setId(1002);

                    //关闭按钮
                    Drawable cbtnDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
                    int cbtnWid = cbtnDrawable.getIntrinsicWidth();
                    int cbtnHei = cbtnDrawable.getIntrinsicHeight();
                    // The button is 1.5 times the drawable's own size. A 40x40 drawable gives a
                    // 60x60 button.
                    RelativeLayout.LayoutParams cbtnParams = new RelativeLayout.LayoutParams((int) (cbtnWid * 1.5), (int) (cbtnHei * 1.5));
                    // Places the button above the ad box, flush with its right edge, using the id
                    // set on container.
                    cbtnParams.addRule(RelativeLayout.ALIGN_RIGHT, container.getId());
                    cbtnParams.addRule(RelativeLayout.ABOVE, container.getId());
                    Button cbtn = new Button(ctx);
                    cbtn.setBackground(cbtnDrawable);
                    cbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View paramView) {
                            //清除原有布局
                            if (nativeExpressADData2 != null) {
                                ((ViewGroup) nativeExpressADData2.getAdView()).removeAllViews();
                                nativeExpressADData2.destroy();
                                nativeExpressADData2 = null;
                            }
                            //清除广告布局
                            if (rootLayout != null) {
                                ViewGroup p = (ViewGroup) rootLayout.getParent();
                                if (p != null) {
                                    p.removeView(rootLayout);
                                    // rootLayout is only set to null when it had a parent. A
                                    // detached overlay stays referenced.
                                    rootLayout = null;
                                }
                            }
                            log("onADClosed");
                            notifyCloseAd();
                        }
                    });
                    rootLayout.addView(cbtn, cbtnParams);

                    // Reports the show once the overlay and close button are in place.
                    notifyShowAd();
                }
            }
        }
    }


    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public boolean reLoadByConfigChang() {
        // 配置变更时重新加载广告
        return true;
    }

    // 移除广告布局
    @Override
    public void onFinishClearCache() {
        log("移除布局");
        // Clears the loaded flag first, so isLoaded reports false while the teardown runs.
        this.isloaded = false;
        if (rootLayout != null) {
            ViewGroup p = (ViewGroup) rootLayout.getParent();
            if (p != null) {
                p.removeView(rootLayout);
                rootLayout = null;
            }
        }
        if (nativeExpressADData2 != null) {
            ((ViewGroup) nativeExpressADData2.getAdView()).removeAllViews();
            nativeExpressADData2.destroy();
            nativeExpressADData2 = null;
        }
        if (mNativeExpressADListener != null) {
            // Drops the load listener. Later results from the SDK no longer reach this adapter.
            mNativeExpressADListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // finish() comes from the base class. The isTimeOut flag it reads then makes the listener
        // below ignore late callbacks.
        finish();
    }

    NativeExpressAD2.AdLoadListener mNativeExpressADListener = new NativeExpressAD2.AdLoadListener() {
        @Override
        public void onLoadSuccess(List<NativeExpressADData2> NativeExpressADData2List) {
            // Results that arrive after the timeout are dropped, so a late load cannot report
            // success or failure twice.
            if (isTimeOut) {
                return;
            }
            if (null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            //拉取广告显示
            if (NativeExpressADData2List == null || NativeExpressADData2List.size() == 0) {
                notifyRequestAdFail(" request failed");
                return;
            }
            log("onADLoaded: " + NativeExpressADData2List.size());
            // Destroys the ad kept from an earlier load before replacing it.
            if (nativeExpressADData2 != null) {
                nativeExpressADData2.destroy();
            }
            nativeExpressADData2 = NativeExpressADData2List.get(0);
            nativeExpressADData2.render();
            nativeExpressADData2.setAdEventListener(new AdEventListener() {
                @Override
                public void onRenderSuccess() {
                    if (isTimeOut) {
                        return;
                    }
                    if (null == ctx || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log("onRenderSuccess");
                    isloaded = true;
                    notifyRequestAdSuccess();
                }

                @Override
                public void onRenderFail() {
                    if (isTimeOut) {
                        return;
                    }
                    if (null == ctx || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log("onRenderFail");
                    isloaded = false;
                    notifyRequestAdFail("GTD Inters Express2 onRenderFail");
                }

                @Override
                public void onExposed() {
                    // Only logged. The show was already reported when the overlay was attached.
                    log("onExposed");
                }

                @Override
                public void onClick() {
                    log("onClick");
                    notifyClickAd();
                }

                @Override
                public void onAdClosed() {
                    //清除原有布局
                    if (nativeExpressADData2 != null) {
                        ((ViewGroup) nativeExpressADData2.getAdView()).removeAllViews();
                        nativeExpressADData2.destroy();
                        nativeExpressADData2 = null;
                    }
                    //清除广告布局
                    if (rootLayout != null) {
                        ViewGroup p = (ViewGroup) rootLayout.getParent();
                        if (p != null) {
                            p.removeView(rootLayout);
                            rootLayout = null;
                        }
                    }
                    log("onADClosed");
                    notifyCloseAd();
                }
            });
        }

        @Override
        public void onNoAD(AdError adError) {
            if (isTimeOut) {
                return;
            }
            if (null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Puts the SDK error code and message into one string, which is both logged and passed
            // on as the failure reason.
            String errorMsg = String.format("GTD Inters Express onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
            DAULogger.LogDByDebug(errorMsg);
            isloaded = false;
            notifyRequestAdFail(errorMsg);
        }
    };

    private void log(String msg) {
        // Rebuilds the prefix from the configured platId on each call, so log lines carry the
        // configured id and not ADPLAT_ID.
        TAG = adPlatConfig.platId + "------GDT Inters Express2 ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
