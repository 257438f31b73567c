/*
 * Loads one native ad through the ad SDK, downloads its first image with Volley, and shows it as a
 * full-screen interstitial built in code from drawable resources scaled to the screen width.
 * startRequestAd checks the comma-separated ids and posts loadAd to the UI thread. The listener's
 * success path queues the image request, and only a non-null bitmap sets isRquestSuccess and
 * reports success. startShowAd builds the view tree from the stored bitmap, attaches it on the UI
 * thread, reveals the close button after a configured delay and may pulse the action button.
 * closeAd and onFinishClearCache detach the view, stop the animators and clear the loaded flag
 * that isLoaded reports.
 */
package com.jh.adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.TypeUtil;

import java.util.List;
import java.util.Random;

/**
 * Relies on the inherited ctx, adPlatConfig, isTimeOut and notify methods; ctx is cast to Activity
 * throughout, so it must be an Activity.
 */
public class TTAdNativeIntersNew3Adapter extends DAUInterstitialAdapter {

    public static final int ADPLAT_ID = 768;// 适配器id
    /**
     * Only a starting value: log overwrites this shared static prefix with adPlatConfig.platId on
     * every call.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Native Inters New3 ";

    private VolleySingleton singleton;
    ImageRequest mImageRequest;
    /**
     * Created in loadAd, which runs on the UI thread, so it posts to the main looper; startShowAd
     * needs loadAd to have run first.
     */
    private Handler mHander;
    /**
     * Set only when the image request returns a non-null bitmap, then passed to initIntersView at
     * show time.
     */
    private Bitmap mImgBitmap;
    private ImageView closeImg;
    /**
     * Frame for the bottom call-to-action drawable; the two animators below scale it.
     */
    private FrameLayout action;
    /**
     * The scaleY pulse on action, paired with mObjectAnimator1 for scaleX; both are cancelled
     * together by cancelActionAnimators.
     */
    private ObjectAnimator mObjectAnimator;
    private ObjectAnimator mObjectAnimator1;

    private TTNativeAd mTTNativeAd;
    /**
     * True only after the image bitmap has arrived; a new request, closeAd and onFinishClearCache
     * set it back to false.
     */
    private boolean isRquestSuccess = false;
    /**
     * Rebuilt by every initIntersView call; null after onFinishClearCache.
     */
    private RelativeLayout intersRootView = null;

    public TTAdNativeIntersNew3Adapter(Context ctx, DAUInterstitialConfig adPlatConfigCommon, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adPlatConfigCommon, adPlatConfig, listener);
    }

    /**
     * A true result only means the load was scheduled; the outcome arrives later through
     * notifyRequestAdSuccess or notifyRequestAdFail.
     */
    @Override
    public boolean startRequestAd() {

        log("广告开始");

        // 这种前置的当前广告的状态如果需要的话需自己设置
        isRquestSuccess = false;

        // 解析配置
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        // adIdVals must hold at least "appid,pid"; further entries are ignored. A value like "a,"
        // splits to one element (String.split drops trailing empties) and fails here, while "a,,b"
        // passes here and fails the empty check below.
        if (ids.length < 2) {
            return false;
        }

        // 读取配置
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // 检查当前上下文
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The cast throws if ctx is not an Activity, so the check above assumes an Activity
        // context too.
        final Activity activity = (Activity) ctx;
        // 主线程运行
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The load is started on the UI thread so that the Handler created in loadAd binds
                // to the main looper.
                loadAd(appid, pid);
            }
        });
        return true;
    }

    private void loadAd(String appid, String pid) {
        // Recreated on each load; startShowAd later posts the delayed close-button reveal to it.
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        log("adNative : " + mTTAdNative);

        AdSlot adSlot = getAdSlot(pid);

        // The result arrives asynchronously in mNativeInteractionAdListener, which does the image
        // download.
        mTTAdNative.loadNativeAd(adSlot, mNativeInteractionAdListener);
    }

    // --初始化广告界面--//
    private void initIntersView(Bitmap mImgBitmap) {
        // Builds a new view tree on each call and returns without building if there is no ad or
        // the activity is finishing, so intersRootView then keeps its earlier value. The parameter
        // shadows the field of the same name.
        log(" initIntersView ");
        if (mTTNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Consuming every touch keeps taps from reaching the activity content under the overlay.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Every size is in pixels of a 1080-wide design: a design value v becomes curTrue * v /
        // 1080, so on a 720-pixel screen the 30-pixel margin below becomes 20.
        float curTrue = BaseActivityHelper.getScreenWidth(ctx); // 屏幕宽度
        float trueWidth = 1080; // 设计稿宽度

        Drawable start = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_container"));
        // container
        float start_k = curTrue * trueWidth / trueWidth / start.getIntrinsicWidth();
        Size startSize = new Size();
        startSize.width = (int) (start.getIntrinsicWidth() * start_k);
        startSize.height = (int) (start.getIntrinsicHeight() * start_k);
        RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(
                startSize.width, startSize.height);

        startParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        startParams.setMargins(0, (int) (curTrue * 30 / trueWidth), 0, 0);
        FrameLayout start_view = new FrameLayout(ctx);
        start_view.setBackground(start);
        intersRootView.addView(start_view, startParams);
        // container end

        // top
        Drawable top = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_top"));
        Size topSize = new Size();
        // The top banner is 994 design pixels wide, placed 224 design pixels below the container's
        // top edge.
        float top_k = curTrue * 994 / trueWidth / top.getIntrinsicWidth();
        topSize.width = (int) (top.getIntrinsicWidth() * top_k);
        topSize.height = (int) (top.getIntrinsicHeight() * top_k);
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(topSize.width, topSize.height);
        topParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        topParams.setMargins(0, (int) (curTrue * 224 / trueWidth), 0, 0);
        FrameLayout topView = new FrameLayout(ctx);
        topView.setBackground(top);
        start_view.addView(topView, topParams);

        // TXT
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mTTNativeAd.getTitle());
        // Fallback title used when the ad has no title.
        String titleText = "游戏使人快乐";
        if (mTTNativeAd.getTitle() != null) {
            titleText = mTTNativeAd.getTitle();
            // A title longer than 6 characters is cut to its first 5: a 7-character title shows 5,
            // and a 6-character title stays whole.
            if (titleText.length() > 6) {
                titleText = titleText.substring(0, 5);
            }
        }

        TextView title = new TextView(ctx);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setText(titleText);
        // setTextSize takes sp, so text sizes follow the font scale, not the 1080 design ratio.
        title.setTextSize(42);
        title.setTextColor(Color.rgb(255, 255, 255));
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        titleParams.setMargins(0, 0, 0, (int) (curTrue * 40 / trueWidth));
        topView.addView(title, titleParams);

        // adback
        Drawable adback = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_adback"));
        Size adbackSize = new Size();
        // The image frame is 800 design pixels wide, starting 555 design pixels down the
        // container.
        float adback_k = curTrue * 800 / trueWidth / adback.getIntrinsicWidth();
        adbackSize.width = (int) (adback.getIntrinsicWidth() * adback_k);
        adbackSize.height = (int) (adback.getIntrinsicHeight() * adback_k);
        FrameLayout.LayoutParams adbackParams = new FrameLayout.LayoutParams(adbackSize.width, adbackSize.height);
        adbackParams.gravity = Gravity.CENTER_HORIZONTAL;
        adbackParams.setMargins(0, (int) (curTrue * 555 / trueWidth), 0, 0);
        FrameLayout adbackView = new FrameLayout(ctx);
        adbackView.setBackground(adback);
        start_view.addView(adbackView, adbackParams);

        //ImageView
        Size imageSize = new Size();
        float m_image_width = (float) mImgBitmap.getWidth();
        float m_image_height = (float) mImgBitmap.getHeight();

        // The bitmap is fitted into a 790x592 design box, and the smaller ratio keeps all of it
        // visible without distortion. A 1280x720 bitmap on a 1080 screen gives 0.617 and 0.822, so
        // 0.617 wins and the image is 790x444.
        float m_image_width_k = ((790 * curTrue) / trueWidth) / m_image_width;
        float m_image_height_k = ((592 * curTrue) / trueWidth) / m_image_height;
        float max_k = m_image_width_k < m_image_height_k ? m_image_width_k : m_image_height_k;

        imageSize.width = (int) (m_image_width * max_k);
        imageSize.height = (int) (m_image_height * max_k);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(imageSize.width, imageSize.height);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        ImageView imageView = new ImageView(ctx);
        imageView.setImageBitmap(mImgBitmap);
        adbackView.addView(imageView, imageParams);

        // Small "ad" label pinned to the bottom-left corner of the image frame.
        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.rgb(180, 180, 180));
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        FrameLayout.LayoutParams adParams_tv = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adParams_tv.gravity = Gravity.LEFT | Gravity.BOTTOM;
        adParams_tv.setMargins((int) (curTrue * 10 / trueWidth), 0, 0, (int) (curTrue * 10 / trueWidth));
        adbackView.addView(tv_adStr, adParams_tv);

        //IMG_Logo
        Drawable Logo = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));
        Size adLogoSize_IMG = new Size();
        // The logo is 40 design pixels wide and sits 16 design pixels in from the frame's
        // bottom-right corner.
        float pic = curTrue * 40 / trueWidth / Logo.getIntrinsicWidth();
        adLogoSize_IMG.width = (int) (Logo.getIntrinsicWidth() * pic);
        adLogoSize_IMG.height = (int) (Logo.getIntrinsicHeight() * pic);
        ImageView adYuan_LOGO_IMG = new ImageView(ctx);
        adYuan_LOGO_IMG.setImageDrawable(Logo);
        adYuan_LOGO_IMG.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams adLogoParams_IMG = new FrameLayout.LayoutParams(adLogoSize_IMG.width, adLogoSize_IMG.height);
        adLogoParams_IMG.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        adLogoParams_IMG.setMargins(0, 0, (int) (curTrue * 16 / trueWidth), (int) (curTrue * 16 / trueWidth));
        adbackView.addView(adYuan_LOGO_IMG, adLogoParams_IMG);

        //DES_TXT
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mTTNativeAd.getDescription());
        TextView desText = new TextView(ctx);
        desText.setText(mTTNativeAd != null ? mTTNativeAd.getDescription() : "");
        desText.setTextSize(16);
        desText.setTextColor(Color.rgb(88, 36, 129));
        desText.setEllipsize(TextUtils.TruncateAt.END);
        // The description is 30 design pixels narrower than the image frame and starts 1200 design
        // pixels down the container.
        FrameLayout.LayoutParams desParams = new FrameLayout.LayoutParams(adbackSize.width - (int) (30 * curTrue / trueWidth), FrameLayout.LayoutParams.WRAP_CONTENT);
        desParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        desParams.setMargins(0, (int) (curTrue * 1200 / trueWidth), 0, 0);
        start_view.addView(desText, desParams);

        // bottom
        Drawable bottom = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_bottom"));
        Size bottomSize = new Size();
        // The action button is 512 design pixels wide, 89 design pixels above the container's
        // bottom.
        float bottom_k = curTrue * 512 / trueWidth / bottom.getIntrinsicWidth();
        bottomSize.width = (int) (bottom.getIntrinsicWidth() * bottom_k);
        bottomSize.height = (int) (bottom.getIntrinsicHeight() * bottom_k);
        FrameLayout.LayoutParams bottomImgParmas = new FrameLayout.LayoutParams(bottomSize.width, bottomSize.height);
        bottomImgParmas.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bottomImgParmas.setMargins(0, 0, 0, (int) (curTrue * 89 / trueWidth));
        action = new FrameLayout(ctx);
        // The frame is not clickable itself; clicks on it reach the SDK through the registration
        // of start_view at the end of this method.
        action.setClickable(false);
        action.setBackground(bottom);
        start_view.addView(action, bottomImgParmas);

        // TXT
        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mTTNativeAd.getButtonText());
        String clickbtn = "点击安装";
        if (mTTNativeAd.getButtonText() != null) {
            clickbtn = mTTNativeAd.getButtonText();
            // Button text longer than 4 characters is cut to its first 3; text of 4 or fewer stays
            // whole.
            if (clickbtn.length() > 4) {
                clickbtn = clickbtn.substring(0, 3);
            }
        }

        TextView actionText = new TextView(ctx);
        actionText.setSingleLine();
        actionText.setEllipsize(TextUtils.TruncateAt.END);
        actionText.setText(clickbtn);
        actionText.setTextSize(24);
        actionText.setTextColor(Color.rgb(255, 255, 255));
        FrameLayout.LayoutParams actionTextParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        actionTextParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        actionTextParams.setMargins(0, 0, 0, (int) (curTrue * 4 / trueWidth));
        action.addView(actionText, actionTextParams);

        // close button
        Drawable cloes_day = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new3_close"));
        Size actionTime = new Size();
        // The close icon is 32 design pixels wide.
        float pic_msg = curTrue * 32 / trueWidth / cloes_day.getIntrinsicWidth();
        actionTime.width = (int) (cloes_day.getIntrinsicWidth() * pic_msg);
        actionTime.height = (int) (cloes_day.getIntrinsicHeight() * pic_msg);
        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(actionTime.width, actionTime.height);

        // A missing or 0 value keeps the close button top-left; any other value puts it top-left
        // or top-right with equal chance.
        int intersCloseBtnLoc = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_three"), 0);

        if (intersCloseBtnLoc != 0) {
            // 随机放在左上或右上
            int d = new Random().nextInt(2);
            log(" initView  d : " + d);

            if (d == 0) {
                actionParams.setMargins((int) (curTrue * 79 / trueWidth), (int) (curTrue * 311 / trueWidth), 0, 0);
            } else {
                // RIGHT gravity with a right margin mirrors the top-left placement, 79 design
                // pixels from the side and 311 from the top.
                actionParams.gravity = Gravity.RIGHT;
                actionParams.setMargins(0, (int) (curTrue * 311 / trueWidth), (int) (curTrue * 79 / trueWidth), 0);
            }
        } else {
            actionParams.setMargins((int) (curTrue * 79 / trueWidth), (int) (curTrue * 311 / trueWidth), 0, 0);
        }

        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(cloes_day);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        start_view.addView(closeImg, actionParams);
        // Stays hidden until the delayed runnable in startShowAd makes it visible.
        closeImg.setVisibility(View.GONE);
        // 处理各种广告点击区域
        if (mTTNativeAd != null) {
            // The root is passed as the container and start_view as the clickable area; both click
            // callbacks report a click, and onAdShow only logs because startShowAd reports the
            // show.
            mTTNativeAd.registerViewForInteraction(intersRootView, start_view, new TTNativeAd.AdInteractionListener() {

                @Override
                public void onAdShow(TTNativeAd paramTTNativeAd) {
                    log(" onAdShow 展示 ");
                }

                @Override
                public void onAdCreativeClick(View paramView, TTNativeAd paramTTNativeAd) {
                    log(" onAdCreativeClick 点击 ");
                    notifyClickAd();
                }

                @Override
                public void onAdClicked(View paramView, TTNativeAd paramTTNativeAd) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();
                }
            });
        }
    }

    // --初始化广告界面--//

    // --------各种监听-----------//

    /*** 广告请求的回调 */
    TTAdNative.NativeAdListener mNativeInteractionAdListener = new TTAdNative.NativeAdListener() {

        @Override
        public void onError(int paramInt, String paramString) {
            // A callback that arrives after the inherited timeout, or after the activity began
            // finishing, is dropped so no failure is reported once the adapter has given up.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onNativeAdLoad(List<TTNativeAd> ttNativeAds) {
            // Same guard as onError, so a late load neither starts the image download nor reports
            // a result.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            // A null or empty list counts as a failed request.
            if (ttNativeAds == null || ttNativeAds.size() < 1) {
                // 可以认为是广告为空
                notifyRequestAdFail(" ad null");
                return;
            }
            // Only the first ad of the list is used.
            mTTNativeAd = ttNativeAds.get(0);

            String title = mTTNativeAd.getTitle();
            String deString = mTTNativeAd.getDescription();
            String reString = mTTNativeAd.getSource();
            // An ad without images is reported as a failure, since the layout needs a picture.
            if (mTTNativeAd.getImageList().size() == 0) {
                notifyRequestAdFail(" image null");
                return;
            }

            String imageUri = ((TTImage) mTTNativeAd.getImageList().get(0)).getImageUrl();
            int mode = mTTNativeAd.getImageMode();
            log(" title : " + title);
            log(" deString : " + deString);
            log(" reString : " + reString);
            log(" imageUri : " + imageUri);
            log(" mode : " + mode);

            if (TextUtils.isEmpty(imageUri)) {
                notifyRequestAdFail(" image url null");
                return;
            }
            // Max width and height of 0 make Volley decode at full size; RGB_565 uses 2 bytes per
            // pixel and keeps no alpha.
            mImageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (mTTNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log(" onResponse bitmap : " + bitmap);
                    // Success is reported only for a non-null bitmap, which is what isLoaded then
                    // reflects.
                    if (bitmap != null) {
                        isRquestSuccess = true;
                        notifyRequestAdSuccess();
                        mImgBitmap = bitmap;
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
            // The request is kept in mImageRequest so that onFinishClearCache can cancel it.
            singleton.addToRequestQueue(mImageRequest);
        }

    };

    // --------各种监听-----------//

    // --------广告动作-----------//

    /**
     * 关闭广告
     */
    private void closeAd() {
        // The animators target action, inside the tree that is about to be removed, so they are
        // stopped first.
        cancelActionAnimators();
        if (intersRootView != null) {
            // Assumes the root is still attached, as it is when the close button of a shown ad is
            // tapped.
            ViewGroup parentView = (ViewGroup) intersRootView.getParent();
            parentView.removeView(intersRootView);
        }
        notifyCloseAd();
        // After closing, isLoaded reports false until a new request succeeds.
        isRquestSuccess = false;
    }

    /**
     * Nulling each animator after cancel makes a second call do nothing.
     */
    private void cancelActionAnimators() {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
        if (mObjectAnimator1 != null) {
            mObjectAnimator1.cancel();
            mObjectAnimator1 = null;
        }
    }

    // --------广告动作-----------//

    // --------一些内部类和相关函数-----------//

    // 得到当前广告类于穿山甲的广告参数
    private AdSlot getAdSlot(String pid) {
        // Screen size is read here, but only pid and fixed values reach the slot built below.
        int width = BaseActivityHelper.getScreenWidth(ctx);
        int heigth = BaseActivityHelper.getScreenHeight(ctx);

        int b;
        if (width < heigth) {
            b = width;
        } else {
            b = heigth;
        }
        int finalB = (int) (b * 0.9);

        // Requests an ad for pid with deep links allowed, a 1080x1920 image size hint and native
        // ad type 2.
        AdSlot mAdSlot = new AdSlot.Builder().setCodeId(pid)
                .setSupportDeepLink(true)
                // 此字段是控制接口返回图片大小的，非广告实际返回尺寸。
                .setImageAcceptedSize(1080, 1920).setNativeAdType(2)
                .build();
        return mAdSlot;
    }

    /**
     * Mutable width and height pair used to hold each computed pixel size.
     */
    class Size {

        public int width;

        public int height;
    }

    // --------一些内部类和相关函数-----------//

    // --------生命周期-----------//

    @Override
    public void startShowAd() {
        // The tree is built before the activity check; if the build bailed out and no earlier tree
        // exists, intersRootView stays null and the method returns.
        initIntersView(mImgBitmap);
        final Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing() || intersRootView == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                // Nothing is shown unless the image download succeeded.
                if (!isRquestSuccess) {
                    return;
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Detaching from any earlier parent avoids addView's IllegalStateException when
                // the same root is shown again.
                ViewParent loadViewGroup = intersRootView.getParent();
                if (loadViewGroup != null) {
                    ((ViewGroup) loadViewGroup).removeView(intersRootView);
                }
                // addContentView puts the full-screen root on top of the activity's existing
                // content.
                activity.addContentView(intersRootView, params);
                notifyShowAd();

                // The delay is in seconds: 3 becomes 3000 ms, and a missing or 0 value posts the
                // reveal with no delay.
                final int intersShowCloseBtnTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_three"), 0);

                mHander.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 延迟展示关闭按钮
                        closeImg.setVisibility(View.VISIBLE);
                    }
                }, intersShowCloseBtnTime * 1000);

                final int intersActionBtn = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_three"), 0);

                // A non-zero value turns on the pulse, and earlier animators are cancelled first
                // so two pulses never run at once.
                if (intersActionBtn != 0) {
                    cancelActionAnimators();
                    // Each axis goes 1.0 to 0.5 to 1.0 over 2000 ms and repeats 200 times,
                    // reversing direction on each repeat.
                    mObjectAnimator = ObjectAnimator.ofFloat(action, "scaleY", 1.0f, 0.5f, 1.0f);
                    mObjectAnimator1 = ObjectAnimator.ofFloat(action, "scaleX", 1.0f, 0.5f, 1.0f);
                    mObjectAnimator.setDuration(2000);
                    mObjectAnimator.setRepeatCount(200);
                    mObjectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                    mObjectAnimator.start();
                    mObjectAnimator1.setDuration(2000);
                    mObjectAnimator1.setRepeatCount(200);
                    mObjectAnimator1.setRepeatMode(ObjectAnimator.REVERSE);
                    mObjectAnimator1.start();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Becomes true only in the image response; it is never set on the ad load alone.
        return isRquestSuccess;
    }

    /*** 销毁广告，包括销毁回调和广告，及AdObject本身 */
    @Override
    public void onFinishClearCache() {
        // Cancelling the pending image request stops a late bitmap from setting the loaded flag
        // again.
        isRquestSuccess = false;
        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // View teardown runs on the UI thread because it changes the view hierarchy; the
                // field clears below run at once on the calling thread.
                cancelActionAnimators();
                if (intersRootView != null) {
                    intersRootView.removeAllViews();
                    ViewParent parent = intersRootView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(intersRootView);
                    }
                    intersRootView = null;
                }

            }
        });
        // References to the listener, the ad and the Volley singleton are dropped here; loadAd
        // fetches the singleton again on the next load.
        if (mNativeInteractionAdListener != null) {
            mNativeInteractionAdListener = null;
        }
        if (mTTNativeAd != null) {
            mTTNativeAd = null;
        }
        if (singleton != null) {
            singleton = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // After logging, cleanup is left to the inherited finish().
        finish();
    }


    // --------生命周期-----------//

    // --------日志-----------//

    private void log(String msg) {
        // The static TAG is rebuilt from the configured platId on every call, so the log prefix
        // shows that id rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------TTAd Native Inters New3 ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    // --------日志-----------//
}
