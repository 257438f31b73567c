/*
 * Loads one native ad from the TT ad SDK and shows it as a full-screen interstitial that is
 * assembled by hand from drawable resources. startRequestAd splits the configured id string into
 * an app id and a placement id, then asks the SDK for a native ad on the UI thread. The load
 * listener takes the first ad and fetches its first image through Volley; only when that bitmap
 * arrives does the adapter mark itself loaded and report success. startShowAd builds the view tree
 * from the stored ad and bitmap, lays it over the activity content, and schedules the close button
 * and an optional pulsing button animation from online config values. closeAd and
 * onFinishClearCache tear down the shared state, and a show only works after a load has completed.
 */
package com.jh.adapters;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
 * Holds one request-and-show cycle at a time; every new load overwrites the ad, bitmap and view
 * fields that the show path reads.
 */
public class TTAdNativeIntersNew1Adapter extends DAUInterstitialAdapter {
    public final static int ADPLAT_ID = 766;
    /**
     * Static, so all instances share it; log() rewrites it from adPlatConfig.platId on every call,
     * and the direct DAULogger calls in initIntersView use whatever value the last log() call
     * left.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Native Inters New1 ";
    /**
     * Becomes true only once the image bitmap has arrived, and false again on a new request, on
     * close or on cache clear; isLoaded returns it, and startShowAd attaches the overlay only
     * while it is true.
     */
    private boolean isRquestSuccess = false;
    /**
     * The first ad of the latest load; its title, description and button text fill the views, and
     * it receives registerViewForInteraction.
     */
    private TTNativeAd mTTNativeAd;
    /**
     * Decoded ad picture; initIntersView reads this field directly to size and show the image.
     */
    private Bitmap mImgBitmap;
    /**
     * Created in loadAd, which runs inside runOnUiThread, so it is bound to the main looper;
     * startShowAd uses it to delay showing the close button.
     */
    private Handler mHander;
    private VolleySingleton singleton;
    ImageRequest mImageRequest;
    /**
     * Container of the call-to-action label; the two scale animators target it.
     */
    private FrameLayout action;
    private ObjectAnimator animator1;
    private ObjectAnimator animator2;
    /**
     * Full-screen dim overlay; null until initIntersView builds it, and set back to null by
     * onFinishClearCache.
     */
    private RelativeLayout intersRootView = null;
    /**
     * Added hidden and made visible only by the delayed task in startShowAd.
     */
    private ImageView closeImg;

    public TTAdNativeIntersNew1Adapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adapterListener) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);
    }

    /**
     * Returns true only when the id string has at least two comma-separated parts, both non-empty,
     * and ctx is an activity that is not finishing. For example "5001,900" gives appid 5001 and
     * pid 900, while "5001" returns false; parts after the second are ignored. True only means the
     * load was posted; the outcome arrives later through notifyRequestAdSuccess or
     * notifyRequestAdFail.
     */
    @Override


    public boolean startRequestAd() {
        log("广告开始");
        // Cleared first so isLoaded reports false while the new request is in flight.
        isRquestSuccess = false;
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if (ids != null && ids.length >= 2) {
            final String appid = ids[0];
            final String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);

            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                // ctx is cast to Activity here; a finishing activity ends the request with false
                // before anything is posted.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(appid, pid);
                        }
                    });
                } else {
                    return false;
                }
            } else
                return false;
        } else
            return false;
        return true;
    }


    /**
     * Creates the handler and the Volley singleton that the listener and startShowAd use later,
     * then starts the asynchronous load; results come back in mNativeInteractionAdListener.
     */
    private void loadAd(String appid, String pid) {
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        log("adNative : " + adNative);
        AdSlot adSlot = getAdSlot(pid);
        adNative.loadNativeAd(adSlot, mNativeInteractionAdListener);
    }


    /**
     * Both callbacks drop their result once the inherited isTimeOut flag is set or the activity is
     * finishing, so answers that arrive after a timeout produce no notifications.
     */
    TTAdNative.NativeAdListener mNativeInteractionAdListener = new TTAdNative.NativeAdListener() {


        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut)
                return;
            if (ctx == null || ((Activity) ctx).isFinishing())
                return;

            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            // The SDK error code and message are joined into one failure string.
            notifyRequestAdFail(msg);

        }

        @Override
        public void onNativeAdLoad(List<TTNativeAd> paramList) {
            if (isTimeOut)
                return;
            if (ctx == null || ((Activity) ctx).isFinishing())
                return;


            log(" 请求成功  ");

            if (paramList == null || paramList.size() < 1) {
                notifyRequestAdFail(" ad list null");
                return;
            }
            // Only the first ad is used; any others in the list are ignored.
            mTTNativeAd = paramList.get(0);
            String title = mTTNativeAd.getTitle();
            String deString = mTTNativeAd.getDescription();
            String reString = mTTNativeAd.getSource();
            // An ad without images cannot fill the layout, so the load fails here instead of
            // reaching get(0) below.
            if(mTTNativeAd.getImageList().size() == 0){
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

            if (!TextUtils.isEmpty(imageUri)) {
                // Width and height limits of 0, 0 ask Volley for no downscaling, and RGB_565
                // stores 2 bytes per pixel with no alpha; a 1080x1920 picture therefore takes
                // 4,147,200 bytes.
                mImageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // Drops the response if onFinishClearCache has nulled the ad or the
                        // activity is closing.
                        if(mTTNativeAd == null || ctx == null || ((Activity) ctx).isFinishing() ){
                            return;
                        }
                        log(" onResponse bitmap : " + bitmap );
                        if (bitmap != null) {
                            // The flag is set before notifyRequestAdSuccess, so a listener that
                            // checks isLoaded during that call already sees true.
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
                        // Network and decode errors are reported as a plain load failure.
                        notifyRequestAdFail("请求图片失败");
                    }
                });

                singleton.addToRequestQueue(mImageRequest);
            } else {
                notifyRequestAdFail(" image url null");
            }
        }


    };

    /**
     * Rebuilds the whole view tree on each show. Every size and margin is a value on a 1080-wide
     * design scaled to the screen as value * screenWidth / 1080; on a 720-wide screen the 800-unit
     * top banner becomes 533 px. Returns early, leaving intersRootView unchanged, when there is no
     * ad or the activity is finishing, and startShowAd checks for that.
     */
    private void initIntersView(Bitmap bitmap) {
        log(" initIntersView " );


        if(mTTNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        Size size;

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Consumes every touch so taps on the dim backdrop never reach the activity underneath.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        Drawable rootDrawabe = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_container"));
        // Makes the container as wide as the screen while keeping the drawable's aspect ratio; a
        // 540x800 drawable on a 1080-wide screen gives scale 2 and a 1080x1600 box.
        float scale = screenWidth * 1080f / 1080f / rootDrawabe.getIntrinsicWidth();
        size = new Size();
        size.width = (int) (rootDrawabe.getIntrinsicWidth() * scale);
        size.height = (int) (rootDrawabe.getIntrinsicHeight() * scale);

        RelativeLayout.LayoutParams rootLayout = new RelativeLayout.LayoutParams(size.width, size.height);
        rootLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // The 30-unit bottom margin is 20 px on a 720-wide screen.
        rootLayout.setMargins(0, 0, 0, (int) (screenWidth * 30f / 1080f));



        FrameLayout rootView = new FrameLayout(ctx);
        rootView.setBackground(rootDrawabe);

        intersRootView.addView(rootView, rootLayout);

        Drawable topDrawabe = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_top"));
        size = new Size();
        // The top banner spans 800 of the 1080 design units and sits at the top centre of the
        // container.
        scale = (screenWidth * 800f / 1080f) / topDrawabe.getIntrinsicWidth();
        size.width = (int) (topDrawabe.getIntrinsicWidth() * scale);
        size.height = (int) (topDrawabe.getIntrinsicHeight() * scale);
        FrameLayout.LayoutParams topLayout = new FrameLayout.LayoutParams(size.width, size.height);
        topLayout.gravity = Gravity.TOP | Gravity.CENTER;

        FrameLayout frameLayout = new FrameLayout(ctx);
        frameLayout.setBackground(topDrawabe);

        rootView.addView(frameLayout, topLayout);


        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mTTNativeAd.getTitle());
        // Default title used when the ad supplies none.
        String titleString = "游戏使人快乐";
        if (mTTNativeAd.getTitle() != null) {
            titleString = mTTNativeAd.getTitle();
            // A title longer than six characters is cut to its first five, so "ABCDEFG" shows
            // "ABCDE", while a six-character title stays whole.
            if (titleString.length() > 6) {
                titleString = titleString.substring(0, 5);
            }
        }

        TextView title = new TextView(ctx);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setText(titleString);
        title.setTextSize(30);
        title.setTextColor(Color.rgb(62, 0, 2));

        FrameLayout.LayoutParams titleLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.gravity = Gravity.CENTER;

        titleLayout.setMargins(0, 0, 0, (int) (26f * screenWidth / 1080f));

        frameLayout.addView(title, titleLayout);
        Drawable adbackDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_adback"));
        size = new Size();
        // The ad backdrop is 642 units wide and placed 547 units below the top of the container.
        scale = (screenWidth * 642f / 1080f) / adbackDrawable.getIntrinsicWidth();
        size.width = (int) (adbackDrawable.getIntrinsicWidth() * scale);
        size.height = (int) (adbackDrawable.getIntrinsicHeight() * scale);
        // the description below is sized against the ad background width
        int adbackWidth = size.width;
        FrameLayout.LayoutParams adbackLayout = new FrameLayout.LayoutParams(size.width, size.height);
        adbackLayout.gravity = Gravity.CENTER_HORIZONTAL;
        adbackLayout.setMargins(0, (int) (547f * screenWidth / 1080f), 0, 0);
        FrameLayout adFrameLayout = new FrameLayout(ctx);
        adFrameLayout.setBackground(adbackDrawable);
        rootView.addView(adFrameLayout, adbackLayout);

        size = new Size();
        float m_image_width = mImgBitmap.getWidth();
        float m_image_height = mImgBitmap.getHeight();



        // Fits the bitmap inside a 626x444-unit box while keeping its aspect ratio. On a 1080-wide
        // screen a 1280x720 bitmap gives w_scale 0.489 and h_scale 0.617, so 0.489 is used and the
        // image becomes 626x352.
        float s_image_w = (screenWidth * 626f / 1080f);
        float w_scale = s_image_w / m_image_width;

        float s_image_h = (screenWidth * 444f / 1080f);
        float h_scale = s_image_h / m_image_height;

        // Taking the smaller factor keeps both dimensions inside the box.
        if(w_scale < h_scale){
            scale = w_scale;
        }else{
            scale = h_scale;
        }

        size.width = (int) (m_image_width * scale);
        size.height = (int) (m_image_height * scale);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(size.width, size.height);
        layout.gravity = Gravity.CENTER;

        ImageView ad = new ImageView(ctx);
        ad.setImageBitmap(mImgBitmap);
        adFrameLayout.addView(ad, layout);

        // Small label in the backdrop's bottom-left corner, inset 16 units from each edge.
        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.rgb(180,180,180));
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");

        FrameLayout.LayoutParams tvadStrLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvadStrLayout.gravity = Gravity.BOTTOM | Gravity.LEFT;
        tvadStrLayout.setMargins( (int) (16f * screenWidth / 1080f) , 0, 0, (int) (16f * screenWidth / 1080f));

        adFrameLayout.addView(tv_adStr, tvadStrLayout);


        // The SDK logo is scaled to 40 units wide and pinned bottom-right with the same 16-unit
        // insets.
        Drawable adLogoDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));
        size = new Size();

        scale = (40f * screenWidth / 1080f) / adLogoDrawable.getIntrinsicWidth();
        size.width = (int) (adLogoDrawable.getIntrinsicWidth() * scale );
        size.height = (int) (adLogoDrawable.getIntrinsicHeight() * scale );
        ImageView adlogo = new ImageView(ctx);
        adlogo.setImageDrawable(adLogoDrawable);
        adlogo.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams adlogoLayout = new FrameLayout.LayoutParams(size.width, size.height);
        adlogoLayout.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        adlogoLayout.setMargins( 0 , 0, (int) (16f * screenWidth / 1080f), (int) (16f * screenWidth / 1080f));

        adFrameLayout.addView(adlogo, adlogoLayout);

        DAULogger.LogDByDebug(TAG + " request success mNativeData.getDesc() : " + mTTNativeAd.getDescription());
        TextView desc = new TextView(ctx);
        String descString = "";
        if (mTTNativeAd != null) {
            descString = mTTNativeAd.getDescription();
        }

        desc.setText(descString);
        desc.setTextSize(14);
        desc.setTextColor(Color.rgb(255, 233, 203));
        desc.setEllipsize(TextUtils.TruncateAt.END);

        // The text width is the backdrop width minus 30 units, so it wraps inside the backdrop's
        // span; it is placed 1030 units down the container.
        FrameLayout.LayoutParams descLayout = new FrameLayout.LayoutParams(adbackWidth - (int) (30f * screenWidth / 1080f), ViewGroup.LayoutParams.WRAP_CONTENT);
        descLayout.gravity = Gravity.CENTER_HORIZONTAL;
        descLayout.setMargins(0, (int) (1030f * screenWidth / 1080f), 0, 0);
        rootView.addView(desc, descLayout);


        // The action button is 586 units wide and sits at the bottom centre of the container.
        Drawable actionDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_bottom"));
        size = new Size();
        scale = (screenWidth * 586f / 1080f) / actionDrawable.getIntrinsicWidth();
        size.width = (int) (actionDrawable.getIntrinsicWidth() * scale);
        size.height = (int) (actionDrawable.getIntrinsicHeight() * scale);
        FrameLayout.LayoutParams actionLayout = new FrameLayout.LayoutParams(size.width, size.height);
        actionLayout.gravity = Gravity.BOTTOM | Gravity.CENTER;

        action = new FrameLayout(ctx);
        action.setClickable(false);
        action.setBackground(actionDrawable);
        rootView.addView(action, actionLayout);



        DAULogger.LogDByDebug(TAG + " request success mNativeData.getTitle() : " + mTTNativeAd.getButtonText());
        // Default button label; a label longer than four characters is cut to its first three.
        String clickbtnText = "点击安装";
        if (mTTNativeAd.getButtonText() != null) {
            clickbtnText = mTTNativeAd.getButtonText();
            if (clickbtnText.length() > 4) {
                clickbtnText = clickbtnText.substring(0, 3);
            }
        }

        TextView actionTitle = new TextView(ctx);
        actionTitle.setSingleLine();
        actionTitle.setEllipsize(TextUtils.TruncateAt.END);
        actionTitle.setText(clickbtnText);
        actionTitle.setTextSize(20);
        actionTitle.setTextColor(Color.rgb(145, 11, 0));

        FrameLayout.LayoutParams actionTitleLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionTitleLayout.gravity = Gravity.CENTER;

        actionTitleLayout.setMargins(0, 0, 0, (int) (10f * screenWidth / 1080f));

        action.addView(actionTitle, actionTitleLayout);


        Drawable closeDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new1_close"));
        size = new Size();
        // The close button is 96 units wide.
        scale = (screenWidth * 96f / 1080f) / closeDrawable.getIntrinsicWidth();
        size.width = (int) (closeDrawable.getIntrinsicWidth() * scale);

        size.height = (int) (closeDrawable.getIntrinsicHeight() * scale );
        FrameLayout.LayoutParams closelayout = new FrameLayout.LayoutParams(size.width, size.height);



        // when the online switch is on, the close button goes randomly to the left or right corner
        Object object = BaseActivityHelper.getOnlineConfigParams("inters_closebtn_location_one");
        // The switch comes from online config, with 0 as the default.
        int location = TypeUtil.ObjectToIntDef(object, 0);
        if(location != 0) {
            Random random = new Random();
            // nextInt(2) yields 0 or 1: 0 puts the button 150 units from the left, and 1 moves it
            // to the right side with a 150-unit right margin; both are 210 units from the top.
            int d = random.nextInt(2);
            log(" initView  d : " + d);
            if (d == 0) {
                closelayout.setMargins((int) (150f * screenWidth / 1080f), (int) (210f * screenWidth / 1080f), 0, 0);
            } else {
                closelayout.gravity = Gravity.RIGHT;
                closelayout.setMargins(0, (int) (210f * screenWidth / 1080f), (int) (150f * screenWidth / 1080f), 0);
            }
        }else{
            // With the switch off, the button always takes the left position.
            closelayout.setMargins((int) (150f * screenWidth / 1080f), (int) (210f * screenWidth / 1080f), 0, 0);
        }



        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(closeDrawable);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        rootView.addView(closeImg, closelayout);
        // Stays hidden until the delay set in startShowAd has elapsed.
        closeImg.setVisibility(View.GONE);
        if (mTTNativeAd != null) {
            // Registers the overlay as the container and rootView as the interactive view; both
            // click callbacks report through notifyClickAd, while onAdShow only logs.
            mTTNativeAd.registerViewForInteraction(intersRootView, rootView, new TTNativeAd.AdInteractionListener() {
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


    /**
     * Stops the pulse animation, detaches the overlay, reports the close and clears the loaded
     * flag, so isLoaded stays false until the next load succeeds. intersRootView remains
     * referenced until onFinishClearCache or the next initIntersView replaces it.
     */
    private void closeAd() {
        cancelActionAnimators();
        if (intersRootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) intersRootView.getParent();
            parentViewGroup.removeView(intersRootView);
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * Nulls each animator after cancelling it, so a second call does nothing.
     */
    private void cancelActionAnimators() {
        if (animator1 != null) {
            animator1.cancel();
            animator1 = null;
        }
        if (animator2 != null) {
            animator2.cancel();
            animator2 = null;
        }
    }

    /**
     * Builds the SDK request for the given placement id with deep links allowed, a fixed accepted
     * image size of 1080x1920 and native ad type 2.
     */
    private AdSlot getAdSlot(String Id) {

        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeigth = BaseActivityHelper.getScreenHeight(ctx);
        int screen = screenWidth < screenHeigth ? screenWidth : screenHeigth;

        int imgWidth = (int) (screen * 0.9);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setNativeAdType(2)
                .build();
        return adSlot;
    }


    /**
     * Mutable width/height pair; initIntersView uses a fresh instance for each element it sizes.
     */
    class Size {
        public int width;
        public int height;
    }

    /**
     * initIntersView runs on the calling thread before the hop to the UI thread, and the overlay
     * is attached only if isRquestSuccess is still true when the posted runnable runs.
     */
    @Override
    public void startShowAd() {
        initIntersView(mImgBitmap);
        Activity activity = (Activity) ctx;

        // A null overlay here means initIntersView returned early because the ad or the activity
        // was gone.
        if (activity == null || activity.isFinishing() || intersRootView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                if (isRquestSuccess) {

                    RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // Detaching from any earlier parent first matters, because a view can have
                    // only one parent and addContentView would otherwise throw
                    // IllegalStateException.
                    ViewGroup parentViewGroup = (ViewGroup) intersRootView.getParent();
                    if (parentViewGroup != null) {
                        parentViewGroup.removeView(intersRootView);
                    }
                    activity.addContentView(intersRootView, relativeLayout);
                    notifyShowAd();

                    Object object = BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime_one");
                    // The delay is in seconds; a value of 3 posts the close button after 3000 ms,
                    // and 0 shows it on the next handler turn.
                    int delayTime = TypeUtil.ObjectToIntDef(object, 0);
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    }, delayTime * 1000);

                    // Only whether this value is zero matters; any nonzero value turns the pulse
                    // on.
                    int locationTime =  TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_actionbtn_animator_one"), 0);
                    if(locationTime != 0) {
                        // Cancelling first keeps a repeated show from leaving an older pair of
                        // animators running.
                        cancelActionAnimators();
                        // Each animator goes 1.0 to 0.5 to 1.0 in 2000 ms; with REVERSE mode and
                        // 200 repeats it plays 201 times, about 402 seconds in total.
                        animator1 = ObjectAnimator.ofFloat(action, "scaleY",
                                1.0f, 0.5f, 1.0f);
                        animator2 = ObjectAnimator.ofFloat(action, "scaleX",
                                1.0f, 0.5f, 1.0f);
                        animator1.setDuration(2000);
                        animator1.setRepeatCount(200);
                        animator1.setRepeatMode(ValueAnimator.REVERSE);
                        animator1.start();
                        animator2.setDuration(2000);
                        animator2.setRepeatCount(200);
                        animator2.setRepeatMode(ValueAnimator.REVERSE);
                        animator2.start();
                    }

                }
            }
        });


    }

    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        isRquestSuccess = false;
        if(mImageRequest !=null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelActionAnimators();
                if (intersRootView != null) {
                    intersRootView.removeAllViews();
                    ViewGroup parentViewGroup = (ViewGroup) intersRootView.getParent();
                    if (parentViewGroup != null) {
                        parentViewGroup.removeView(intersRootView);
                    }
                    intersRootView = null;
                }
            }
        });
        if(mNativeInteractionAdListener != null){
            mNativeInteractionAdListener = null;
        }
        if(mTTNativeAd != null){
            mTTNativeAd = null;
        }
        if(singleton != null){
            singleton = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Rebuilds the shared TAG from the current platform id before each write, so the prefix
     * follows adPlatConfig rather than ADPLAT_ID.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Native Inters New1 ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
