/*
 * Loads one native ad through the TTAdNative SDK and shows it as a hand-built interstitial overlay
 * on the current activity. startRequestAd reads an app id and placement id from the config and
 * posts loadAd to the UI thread, which builds an AdSlot and passes mNativeInteractionAdListener to
 * the SDK. When an ad arrives, the listener downloads its first image with Volley, and only a
 * decoded bitmap sets isRquestSuccess and reports success, so isLoaded reflects the image as well
 * as the ad. startShowAd then builds the view tree from that bitmap and attaches it. The close
 * button, onFinishClearCache and requestTimeOut handle teardown, and ctx is cast to Activity
 * throughout.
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
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;

import java.util.List;

/**
 * @Description: TT 原生广告接入
 */

public class TTAdNativeInterstitialAdapter extends DAUInterstitialAdapter {
    /**
     * Overwritten on every log call with the configured platId, so this starting value is replaced
     * before any message is written.
     */
    private static String TAG = "650------TTAd Native Inters ";
    public static final int ADPLAT_ID = 650 ;

    /**
     * Set true only when the image response yields a non-null bitmap. Cleared at each new request,
     * on close and in onFinishClearCache. isLoaded returns it, and startShowAd attaches the
     * overlay only while it is true.
     */
    private boolean isRquestSuccess = false; // 是否请求成功

    private TTNativeAd mTTNativeAd;
    ImageRequest mImageRequest;

    private RelativeLayout intersRootView = null; // 广告根布局
    private ImageView picView = null;

    /**
     * Decoded ad image, stored by the Volley response and passed to initIntersView when the ad is
     * shown.
     */
    private Bitmap mImgBitmap; //图片
    /**
     * Filled by getPictureParams inside initIntersView and used to size both the image and the
     * white panel.
     */
    private Size picSize;

    private VolleySingleton singleton;

    public TTAdNativeInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig,
                                         DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener){
        super(ctx,adzConfig,adPlatConfig,coreListener) ;
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isRquestSuccess = false ;

        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : "+ids.length);
        if (ids.length < 2){
            return false;
        }

        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : "+appid);
        log("pid : "+pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here, so the adapter must be built with an Activity context.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity)ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {//请求广告
                    loadAd(appid,pid);
                }
            });

            return true;
        }else {
            return false;
        }
    }

    /**
     * Runs on the UI thread. It caches the Volley singleton that the listener later uses for the
     * image request and passes the config's doublePop value through as the download type.
     */
    private void loadAd(String appid,String pid){
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        log("adNative : "+adNative);
        // 插屏 二次弹窗下载广告的类型
        int downType = adPlatConfig.doublePop;
        log( " 二次弹窗：" + downType );
        AdSlot adSlot = getAdSlot(pid,downType);

        // The result comes back through mNativeInteractionAdListener, either as onError or as
        // onNativeAdLoad.
        adNative.loadNativeAd(adSlot, mNativeInteractionAdListener);
    }


    /**
     * Both callbacks drop results that arrive after the request timed out or after the activity
     * finished, so a late answer never notifies the core listener.
     */
    TTAdNative.NativeAdListener mNativeInteractionAdListener = new TTAdNative.NativeAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : "+paramInt+" paramString : "+paramString;
            log(" 请求失败 msg : "+msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeAdLoad(List<TTNativeAd> ads) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            // A null or empty list is reported as a failure.
            if (ads == null || ads.size()< 1){
                notifyRequestAdFail(" ads null");
                return;
            }

            // Only the first ad in the list is used; any others are ignored.
            mTTNativeAd = ads.get(0);

            String title = mTTNativeAd.getTitle(); // 标题
            String deString = mTTNativeAd.getDescription(); // 描述
            String reString = mTTNativeAd.getSource(); // 推荐词

            // Only the first image of the ad is downloaded and shown, so an ad with no images
            // counts as a failed request.
            if (mTTNativeAd.getImageList().size() == 0){
                notifyRequestAdFail(" image null");
                return;
            }
            String imageUri = mTTNativeAd.getImageList().get(0).getImageUrl(); // 图片
            int mode = mTTNativeAd.getImageMode(); // 图片模式

            log(" title : "+title);
            log(" deString : "+deString);
            log(" reString : "+reString);
            log(" imageUri : "+imageUri);
            log(" mode : "+mode);


            if (!TextUtils.isEmpty(imageUri)) {

                // With max width and height 0, Volley decodes the image at its full size. RGB_565
                // stores two bytes per pixel and has no alpha channel.
                mImageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // mTTNativeAd is nulled by onFinishClearCache, so a download that finishes
                        // after cleanup returns here without notifying.
                        if (mTTNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }

                        log(" onResponse bitmap : "+bitmap);

                        if (bitmap != null) {
                            isRquestSuccess = true;
                            notifyRequestAdSuccess(); // 请求广告成功回调
                            mImgBitmap = bitmap;
                        }else {
                            // 请求广告失败的回调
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
                notifyRequestAdFail(" image url null");
            }
        }
    };



    /**
     * Must run after a successful image load, because getPictureParams reads the bitmap's size. It
     * builds a dimmed full-screen root holding a centred white panel (id 10) that contains the
     * image and title. The logo, close button, ad tag and description are added to the root and
     * placed against the panel's id.
     */
    private void initIntersView(Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // 绘制广告
        intersRootView = new RelativeLayout(ctx);
        // Black at alpha 160 of 255 dims whatever lies under the overlay.
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch on the dim area, so nothing underneath can be tapped
        // while the overlay is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() { // 背景IGNORE
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //白色背景
        picSize = getPictureParams(ctx, bitmap,false); // 根据手机的宽高适配图片

        RelativeLayout intersLayoutView = new RelativeLayout(ctx); // 白色背景的图层 用于存放 图片、关闭按钮、标题、描述
        intersLayoutView.setBackgroundColor(Color.WHITE);
        // Id 10 is the anchor for every ALIGN_* and ABOVE rule below; changing it means changing
        // those rules too.
        intersLayoutView.setId(10);

        //白色背景的宽高
        RelativeLayout.LayoutParams LayoutViewParams = new RelativeLayout.LayoutParams(
                picSize.width + (int) ((20 * density / 2) + 0.5f ),
                picSize.width
        );
        // The panel is the image width plus 20*density/2 pixels wide, and square. At density 3 the
        // extra is int(30.5) = 30, so a 972x546 image gives a 1002x972 panel.
        LayoutViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        if (intersRootView != null) {
            intersRootView.addView(intersLayoutView, LayoutViewParams);
        }

        //操作区
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                picSize.width,
                picSize.height
        );
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        picView = new ImageView(ctx); // 图片
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);

        intersLayoutView.addView(picView, imageViewParams);

        TextView titleView = new TextView(ctx); // 标题
        titleView.setId(11);
        if (mTTNativeAd != null){
            titleView.setText(mTTNativeAd.getTitle());
        }
        titleView.setTextSize(15);
        titleView.setSingleLine(); // 单行显示
        titleView.setEllipsize(TextUtils.TruncateAt.END); // 内容多的就 ... 不换行 和上面单行搭配使用
        titleView.setTextColor(Color.BLACK);
        TextPaint titlePaint = titleView.getPaint();
        titlePaint.setFakeBoldText(true); //加粗

        // 大小
        RelativeLayout.LayoutParams titleparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        titleparams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE); // 水平居中
        // The top margin is 40*density/2 rounded, which is 60 px at density 3, pushing the title
        // down from the panel's top edge.
        titleparams.setMargins(
                0,
                (int) ((40 * density / 2) + 0.5f ),
                0,
                0
        );
        intersLayoutView.addView(titleView, titleparams);

        ImageView logoView = new ImageView(ctx); // logo图片
        logoView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);

        // 根布局显示
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                (int) ((40 * density / 2) + 0.5f ),
                (int) ((40 * density / 2) + 0.5f )
        );
        // The logo is a square of 40*density/2 px set at the panel's bottom-right corner. Its 8
        // and 4 margins are raw pixels and do not scale with density.
        logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayoutView.getId());
        logoParams.addRule(RelativeLayout.ALIGN_RIGHT,intersLayoutView.getId());
        logoParams.setMargins(0, 0, 8, 4); // left, top, right, bottom
        intersRootView.addView(logoView, logoParams);

        // The default button size is the intrinsic size of ic_ad_close. Position 2 swaps to the
        // outview drawable but keeps this size unless clsbtnSize overrides it, and any other
        // position keeps ic_ad_close.
        Drawable drawable1 = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        int width = drawable1.getIntrinsicWidth();
        int height = drawable1.getIntrinsicHeight();
        log(" adPlatConfig.clsbtnPosition : "+adPlatConfig.clsbtnPosition);
        if (adPlatConfig.clsbtnPosition == 1) {
            drawable1 = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        } else if (adPlatConfig.clsbtnPosition == 2) {
            drawable1 = ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }

        String clsbtnSize = adPlatConfig.clsbtnSize;
        log( " clsbtnSize : "+clsbtnSize);

        // Only the first comma field of clsbtnSize is read, as a size in dp. "24" at density 3
        // gives int(72.5) = 72 px square, and for position 2 the height becomes int(72*1.6) = 115.
        // A value of 0 or an unparsable field keeps the intrinsic size.
        if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null){
            String[] ss = clsbtnSize.split(",");

            try {
                double widthsize = Double.parseDouble(ss[0]);

                log(" density : "+density);
                if (widthsize != 0) {
                    width =  (int) (density * widthsize + 0.5) ;
                    height = width;

                    if (adPlatConfig.clsbtnPosition == 2) {
                        height =  (int) (width * 1.6) ;
                    }

                    log(" width : "+width);
                    log(" height : "+height);
                }
            }catch (NumberFormatException e){
                log(" parseDouble failed"+e);
            }
        }

        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(width, height);
        // Position 2 puts the button above the panel, outside it. Any other position puts it
        // inside the panel's top edge. In both cases it is right-aligned with the panel.
        if (adPlatConfig.clsbtnPosition == 2) {
            closeBtnParams.addRule(RelativeLayout.ABOVE, intersLayoutView.getId());
        }else {
            closeBtnParams.addRule(RelativeLayout.ALIGN_TOP,intersLayoutView.getId());
        }
        closeBtnParams.addRule(RelativeLayout.ALIGN_RIGHT,intersLayoutView.getId());
        closeBtnParams.setMargins(0,4,8,0);

        Button close = new Button(ctx); // 关闭按钮
        close.setBackgroundDrawable(drawable1);
        close.setId(2);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing detaches the overlay, reports the close and clears isRquestSuccess, so
                // isLoaded is false until a new request succeeds.
                if (intersRootView != null) {
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    parent.removeView(intersRootView);
                }
                notifyCloseAd();
                isRquestSuccess = false;
            }
        });
        if (intersRootView != null) {
            intersRootView.addView(close, closeBtnParams);
        }

        // A small tag at the panel's bottom-left corner, drawn on a mostly opaque dark background.
        TextView tv_adStr = new TextView(ctx); // "广告"标志
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9f);
        tv_adStr.setText("广告");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayoutView.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT,intersLayoutView.getId());
        params.setMargins(4, 0, 0, 4); // left, top, right, bottom
        if (intersRootView != null) {
            intersRootView.addView(tv_adStr, params);
        }

        TextView DesView = new TextView(ctx); // 描述
        if (mTTNativeAd != null){
            DesView.setText(mTTNativeAd.getDescription());
        }
        DesView.setTextSize(12);
        DesView.setSingleLine(); // 单行显示
        DesView.setTextColor(Color.BLACK);

        RelativeLayout.LayoutParams Desparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Centred horizontally and lifted 40*density/2 px above the panel's bottom edge.
        Desparams.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayoutView.getId());
        Desparams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        Desparams.setMargins(
                0,
                0,0,
                (int) ((40 * density / 2) + 0.5f ));
        intersRootView.addView(DesView, Desparams);


        if (mTTNativeAd != null){
            // 可交互（绑定点击事件）
            mTTNativeAd.registerViewForInteraction(intersRootView, picView, new TTNativeAd.AdInteractionListener() { // 绑定广告事件

                @Override
                public void onAdShow(TTNativeAd ad) { // 展示
                    log(" onAdShow 展示 ");
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) { // 广告创意点击
                    log(" onAdCreativeClick 点击 ");
                    notifyClickAd();
                }

                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();
                }
            });
        }

    }

    // 适配图片，它是根据图片的宽高和手机的宽高进行比较，按等比例缩放
    private Size getPictureParams(Context ctx, Bitmap bitmap,boolean isFull) {
        float screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        float screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        float m_image_width = bitmap.getWidth();
        float m_image_height = bitmap.getHeight();
        float scale;

        log(" m_image_width : "+m_image_width);
        log(" m_image_height : "+m_image_height);
        if (isFull) {
            m_image_width = (int) screenWidth;
            m_image_height = (int) screenHeight;
        }else {
            if (screenWidth > screenHeight){
                scale = screenHeight * 0.9f;
            }else {
                scale = screenWidth * 0.9f;
            }

            // Choosing the smaller of target/height and target/width fits both sides within the
            // target while keeping the aspect ratio.
            if (scale / m_image_height > scale / m_image_width){
                scale = scale / m_image_width;
            }else {
                scale = scale / m_image_height;
            }
            m_image_width = (int) (m_image_width * scale);
            m_image_height = (int) (m_image_height * scale);
        }
        Size size = new Size();
        size.width = (int) m_image_width;
        size.height = (int) m_image_height;
        log(" size.width : "+size.width);
        log(" size.height : "+size.height);
        return size;
    }

    /**
     * A plain mutable width and height pair in pixels, returned by getPictureParams.
     */
    class Size {
        public int width;
        public int height;
    }

    private AdSlot getAdSlot(String pid, int downType){
        int screenwidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeigth = BaseActivityHelper.getScreenHeight(ctx);

        int width = screenwidth < screenHeigth ? screenwidth : screenHeigth ;
        int expressViewWidth = (int) (width * 0.9);
        AdSlot adSlot = null;

        // The request carries the placement id and download type, supports deep links, accepts
        // images up to 1080x1920 and sets native ad type 2.
        adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setDownloadType(downType)
                .setImageAcceptedSize(1080, 1920)
                .setNativeAdType(2)
                .build();

        return adSlot ;


    }

    @Override
    public void startShowAd() {
        // The view tree is rebuilt on every call, on the calling thread, before the activity
        // checks run. Only the attach step is posted to the UI thread.
        initIntersView(mImgBitmap);
        final Activity activity = (Activity) ctx ;
        if (activity == null || activity.isFinishing() || intersRootView == null){
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : "+isRquestSuccess);
                if (isRquestSuccess) {
                    //设置展示的layout参数
                    RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT
                    );
                    // Detaching from any earlier parent first is needed because Android rejects
                    // adding a view that already has a parent.
                    ViewGroup group = (ViewGroup) intersRootView.getParent();
                    if (group != null) {
                        group.removeView(intersRootView);
                    }

                    // addContentView layers the overlay above the activity's existing content and
                    // fills the window.
                    activity.addContentView(intersRootView, rootViewParams);

                    notifyShowAd();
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
        // 清楚资源
        isRquestSuccess = false;

        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (intersRootView != null) {
                    intersRootView.removeAllViews();
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if (parent != null) {
                        parent.removeView(intersRootView);
                    }
                    intersRootView = null;
                }
            }
        });

        if (mNativeInteractionAdListener != null) {
            mNativeInteractionAdListener = null;
        }

        if (mTTNativeAd != null){
            mTTNativeAd = null;
        }

        if (singleton != null){
            singleton = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // Timeout handling is delegated to finish().
        log(" requestTimeOut");
        finish();
    }


    private void log(String msg) {
        // The tag is rebuilt from platId on every call, so each log line carries the configured
        // platform id.
        TAG = adPlatConfig.platId + "------TTAd Native Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
