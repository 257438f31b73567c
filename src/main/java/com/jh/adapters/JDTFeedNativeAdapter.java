/*
 * Loads one native feed ad from the JD ad SDK, downloads its first image with Volley, and hands
 * the host a full-width image view plus a text content map. startRequestAd checks the ids, sets up
 * the SDK, and posts loadAd to the UI thread. When the ad loads, the image request starts, and a
 * returned bitmap stores the ad in mJadNativeAd and calls initNative. initNative builds the
 * container and reports success. When the host shows the view, notifyEvents registers it with the
 * SDK so clicks and visibility are reported. onFinishClearCache cancels the image request, empties
 * the container and destroys the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JDTFeedNativeAdapter extends DAUNativeAdapter {

    // 广告商ID
    public static final int ADPLAT_ID = 727;
    /**
     * log overwrites this on every call, so the value set here is only a starting value.
     */
    private static String TAG = "727------JDT Feed Native ";

    /**
     * Set only after the image bitmap arrives; initNative and notifyEvents read it and assume it
     * is non-null.
     */
    private JadNativeAd mJadNativeAd;
    private VolleySingleton singleton;
    /**
     * Kept so onFinishClearCache can cancel an image download that is still running.
     */
    private ImageRequest mImageRequest;
    /**
     * Built by initNative and passed to the host as "parent_view"; onFinishClearCache empties it.
     */
    private RelativeLayout container;

    public JDTFeedNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener nflistener) {
        super(ctx, adzConfig, adPlatConfig, nflistener);
    }

    @Override
    public boolean startRequestAd(int reqNum) {
        log(" 广告开始");
        // adIdVals must hold "appid,pid". String.split drops trailing empty parts, so "abc," gives
        // a length of 1 and the request is refused.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];
        log("appid : " + appid);
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
            return false;
        }

        // The code treats ctx as an Activity throughout; a finishing Activity ends the request
        // before the SDK is initialised.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return  false;
        }
        JDTAdApp.getInstance().initSDK(UserApp.curApp(), appid);
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(pid);
            }
        });
        // Returning true only means the load was posted; the real result comes later through
        // notifyRequestAdFail or notifyRequestAdSuccess.
        return true;
    }

    private void loadAd(String pid){
        // isTimeOut is checked again here and in every async callback below, so a result that
        // arrives after requestTimeOut is dropped and not reported.
        if (isTimeOut){
            return;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        // 创建广告Slot
        int screenWith = CommonUtil.getScreenWidth(UserApp.curApp());
        // The ad slot is 50 px narrower than the screen, converted to dp because the slot size is
        // in dp.
        float expressViewWidth = CommonUtil.px2dip(UserApp.curApp(), screenWith - 50);
        // Fixed 3:2 aspect, for example a width of 300 dp gives a height of 200 dp.
        float expressViewHeight  = expressViewWidth * 2 / 3;
        JadNativeSlot jadSlot = new JadNativeSlot.Builder()
                .setPlacementId(pid)         //广告位ID
                .setImageSize(expressViewWidth,expressViewHeight) //期望模板广告view的size,单位dp
                .setSupportDeepLink(false)
                .build();

        // 创建广告联盟SDK加载广告对象，用于加载广告
        JadAdNative jadInterstitialAd = JadAdNative.getInstance();
        jadInterstitialAd.loadInterstitialAd((Activity) ctx, jadSlot, new JadNativeAdCallback() {
            @Override
            public void nativeAdDidLoad(JadNativeAd anNativeAd) {
                if (isTimeOut){
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()){
                    return;
                }
                // Loading only counts as success when the first material item has at least one
                // image. Every missing level (ad, list, item, images) falls to the "load fail"
                // branch.
                if (anNativeAd != null && anNativeAd.getDataList() != null && !anNativeAd.getDataList().isEmpty() && anNativeAd.getDataList().get(0) != null
                        && anNativeAd.getDataList().get(0).getAdImages() != null && !anNativeAd.getDataList().get(0).getAdImages().isEmpty()){
                    // Only the first image of the first item is used; any other items or images
                    // are ignored.
                    String imgUrl = anNativeAd.getDataList().get(0).getAdImages().get(0);

                    if (TextUtils.isEmpty(imgUrl)) {
                        log("image url is empty");
                        notifyRequestAdFail(" image url is empty");
                        return;
                    }
                    log("imgUrl:" + imgUrl);

                    // Success is not reported until the image has downloaded, so the host never
                    // gets an ad without its picture.
                    mImageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            if (isTimeOut){
                                return;
                            }
                            if (ctx == null || ((Activity) ctx).isFinishing()){
                                return;
                            }
                            log(" onResponse bitmap : " + bitmap);
                            if (bitmap != null) {
                                log("网络图片请求成功");
                                // The ad object is stored only here, just before initNative, which
                                // reads it.
                                mJadNativeAd = anNativeAd;
                                initNative(bitmap);

                            } else {
                                notifyRequestAdFail("请求图片错误");
                            }
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Unlike the success path, this error path does not check isTimeOut or
                            // the Activity state before reporting failure.
                            notifyRequestAdFail("请求图片失败");
                        }
                    });
                    // The request is queued on the shared Volley queue, and its callbacks run on
                    // the main thread.
                    singleton.addToRequestQueue(mImageRequest);

                }else {
                    log("请求失败");
                    notifyRequestAdFail("load fail");
                }

            }

            @Override
            public void nativeAdDidFail(JadNativeAd anNativeAd, JadError jadError) {
                if (isTimeOut){
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()){
                    return;
                }
                // The SDK error code and message are combined into the failure reason passed to
                // the host.
                String msg = " code:" + jadError.getCode() + " msg:" + jadError.getMessage();
                log("请求失败"+msg);
                notifyRequestAdFail(msg);
            }
        });

    }

    private void initNative(final Bitmap bitmap) {
        JadMaterialData data = mJadNativeAd.getDataList().get(0);
        // This repeats the checks done before the download, and it fails if the bitmap is null.
        if (data.getAdImages() == null || data.getAdImages().isEmpty() || bitmap == null) {
            notifyRequestAdFail("data null");
            log(" return data null");
            return;
        }

        // The title, description and image URL are read for logging and for the content map. The
        // resource value is only logged.
        String title = ((JadMaterialData) mJadNativeAd.getDataList().get(0)).getAdTitle();
        log("title: " + title);
        String adDescription = ((JadMaterialData) mJadNativeAd.getDataList().get(0)).getAdDescription();
        log("adDescription: " + adDescription);
        String imageUrl = ((JadMaterialData) mJadNativeAd.getDataList().get(0)).getAdImages().get(0);
        log("imageUrl: " + imageUrl);
        String AdResource = ((JadMaterialData) mJadNativeAd.getDataList().get(0)).getAdResource();
        log("AdResource: " + AdResource);
        List<DAUNativeAdsInfo> infos = new ArrayList<>();

        DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                // 广告曝光回调
                log(" show");
                // Registration with the SDK is put off until the host reports that the view is
                // shown. Clicks and impressions are counted through that registration, not through
                // these listener methods.
                notifyEvents(view);
            }

            @Override
            public void onClickNativeAd(View view) {
                // 广告点击回调
                log(" onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                //广告移除回调
                log(" onRemoveNativeAd");
            }
        });

        // A new container is made for each ad, so the removeAllViews below has nothing to remove
        // at this point.
        container = new RelativeLayout(ctx);

        ImageView mImageView = new ImageView(ctx);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setImageBitmap(bitmap);
        if (container != null) {
            container.removeAllViews();
            container.addView(mImageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ImageView log_view = new ImageView(ctx);
        // The SDK logo bitmap is static, and it becomes the icon view. If it is null, the icon
        // view stays empty.
        Bitmap bitmap_log = JadNativeAd.getLogo();
        if (bitmap_log != null) {
            log_view.setImageBitmap(bitmap_log);
        }

        // When the description is empty but not null, the title moves into the subtitle slot and a
        // fixed label becomes the title. A null description is left as it is and becomes "" in the
        // map.
        if (adDescription != null && adDescription.length() == 0) {
            adDescription = title;
            title = "京准通";
        }
        TextView tv_adStr = new TextView(ctx);
        // A semi-transparent dark badge with small white text is pinned to the bottom-right corner
        // over the image.
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(10);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adparams.setMargins(4, 0, 0, 4);
        tv_adStr.setLayoutParams(adparams);
        if (container != null) {
            container.addView(tv_adStr);
        }

        // These are the keys the host reads. Null title and subtitle become "" so that consumers
        // never get null text.
        HashMap<String, Object> content = new HashMap<>();
        content.put("ration_name", "京东");
        content.put("company", "JD");
        content.put("parent_view", container);
        content.put("title", title == null ? "" : title);
        content.put("sub_title", adDescription == null ? "" : adDescription);
        content.put("click_button_txt", "查看详情");
        content.put("icon_view", log_view);
        // DATA_VIEW tells the host to lay out the given views and texts itself.
        content.put("type", FeedAdsType.DATA_VIEW);
        dauAdsInfo.setContent(content);
        infos.add(dauAdsInfo);
        log(" 广告请求成功");
        // The list always holds exactly one entry.
        notifyRequestAdSuccess(infos);
    }

    private void notifyEvents(final View view) {
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view passed to onShowNativeAd is cast to ViewGroup, so the host must show a
                // ViewGroup.
                ViewGroup viewGroup = (ViewGroup) view;
                List<View> listPicture = new ArrayList<>();
                // Only the direct children are collected, not deeper descendants; these are the
                // views the SDK treats as clickable.
                int index = viewGroup.getChildCount();
                for (int i = 0; i < index; i++) {
                    View childView = viewGroup.getChildAt(i);
                    listPicture.add(childView);
                }
                // The close-view list is left empty, so no view is registered as a close control.
                List<View> closeList = new ArrayList<>();
                mJadNativeAd.registerNativeView((Activity) ctx, viewGroup, listPicture, closeList, new JadNativeAdInteractionListener() {
                    @Override
                    public void nativeAdDidClick(JadNativeAd anNativeAd, View clickView) {
                        log(" 点击广告 ");
                        // Clicks reach the host only through this SDK callback; onClickNativeAd in
                        // initNative only logs.
                        notifyClickAd();
                    }

                    @Override
                    public void nativeAdDidClose(JadNativeAd anNativeAd, View view) {
                        log(" 关闭广告");
                    }

                    @Override
                    public void nativeAdBecomeVisible(JadNativeAd anNativeAd) {
                        log("展示广告");
                        // The impression is reported when the SDK judges the ad visible, not when
                        // onShowNativeAd fires.
                        notifyShowAd();
                    }
                });
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        if (ctx == null){
            return;
        }
        log(" onFinishClearCache");
        // A pending image download is cancelled so its listener no longer calls initNative.
        if (mImageRequest != null){
            mImageRequest.cancel();
            mImageRequest = null;
        }
        if (container != null){
            container.removeAllViews();
        }

        // The ad is destroyed and the field is cleared. A later notifyEvents would then find
        // mJadNativeAd null.
        if (mJadNativeAd != null){
            mJadNativeAd.destroy();
            mJadNativeAd = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        // finish() comes from the base class. After a timeout, the isTimeOut checks drop any late
        // callbacks.
        finish();
    }

    private void log(String msg) {
        // The tag is rebuilt from the current platform id on every call.
        TAG = adPlatConfig.platId + " ------JDT Feed Native ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
