/*
 * Loads one feed ad from the bytedance openadsdk SDK and shows it as a hand-built interstitial
 * overlay on top of the current activity. startRequestAd reads the app id and placement id from
 * the config and posts loadAd to the UI thread. loadAd sends an AdSlot to the SDK, and
 * mFeedAdListener receives the result: it takes the first ad, downloads that ad's first image with
 * Volley, and reports success only when the bitmap arrives. startShowAd then builds the view tree
 * from the stored ad and bitmap and adds it over the activity content; the close button removes it
 * again. requestTimeOut and onFinishClearCache drop the pending image request, the views and the
 * ad references.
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
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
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

public class TTAdNativeInterstitialWithVideoAdapter extends DAUInterstitialAdapter {


    public final static int ADPLAT_ID = 682;
    /**
     * Every log message is prefixed with the platform id so this adapter's output can be told
     * apart.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Native Video Inter ";


    /**
     * Set true only in the image response callback once a bitmap has arrived. It is reset when a
     * request starts, when the overlay is closed and when the cache is cleared; isLoaded returns
     * it and startShowAd checks it.
     */
    private boolean isRquestSuccess = false;
    /**
     * Obtained in startRequestAd and used by the feed listener to queue the image download.
     */
    private VolleySingleton singleton;
    /**
     * First ad of the latest successful load; initIntersView reads its title, description, image
     * mode and ad view.
     */
    private TTFeedAd mTTFeedAd;
    /**
     * Downloaded cover image; it sets the picture area size even when the video view is shown
     * instead.
     */
    private Bitmap mImgBitmap;
    private RelativeLayout intersRootView = null;
    private Size picSize;
    /**
     * Kept so that onFinishClearCache can cancel a download that is still running.
     */
    ImageRequest mImageRequest;
    class Size {
        public int width;
        public int height;
    }

    public TTAdNativeInterstitialWithVideoAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        isRquestSuccess = false;

        // adIdVals is expected as "appid,pid". For example, "123,456" gives appid "123" and pid
        // "456", and any further parts are ignored.
        final String[] ids = adPlatConfig.adIdVals.split(",");

        log("ids.length : " + ids.length);
        // 格式请求错误
        if (ids.length < 2) {
            return false;
        }

        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
            return false;
        }

        // ctx is cast to Activity both here and in the callbacks, so the adapter relies on being
        // built with an Activity context.
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            public void run() {
                loadAd(appid, pid);
            }
        });


        // True only means the load was posted. The actual outcome arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }

    /**
     * Runs on the UI thread. The SDK delivers its answer to mFeedAdListener, and the config's
     * doublePop value is passed on as the download type.
     */
    private void loadAd(String appid, String pid) {

        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        log("adNative : " + adNative);

        int downType = adPlatConfig.doublePop;
        log(" 二次弹窗：" + downType);
        AdSlot adSlot = getAdSlot(pid, downType);
        adNative.loadFeedAd(adSlot, mFeedAdListener);

    }





    /**
     * The view tree is rebuilt on every call, on the calling thread and from the stored bitmap and
     * ad. It is attached on the UI thread only when isRquestSuccess is still true there.
     */
    @Override
    public void startShowAd() {
        initIntersView(mImgBitmap);
        final Activity activity = (Activity) ctx;
        if (null != activity && !activity.isFinishing() && intersRootView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                    if (isRquestSuccess) {

                        RelativeLayout.LayoutParams rootViewParams =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.MATCH_PARENT);


                        // addContentView needs a view with no parent, so any earlier parent is
                        // detached first.
                        ViewGroup viewParent = (ViewGroup) intersRootView.getParent();
                        if (viewParent != null) {
                            viewParent.removeView(intersRootView);
                        }
                        activity.addContentView(intersRootView, rootViewParams);

                        // The show is reported here, once the overlay is attached; the SDK's
                        // onAdShow callback only logs.
                        notifyShowAd();

                    }

                }
            });
        }
    }

    /**
     * Builds a dimmed full-window root holding a white content box (view id 10). The other parts
     * are anchored to that box: the media view and title inside it; the logo, close button, ad
     * label and description on the root. Finally the root is registered with the SDK for clicks.
     */
    private void initIntersView(Bitmap bitmap) {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;


        //根容器
        intersRootView = new RelativeLayout(ctx);
        // Alpha 160 of 255 gives a semi-transparent black backdrop over the activity.
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        //拦截事件
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // 设置图片区域大小
        picSize = getPictureParams(ctx,bitmap,false);

        //内容区域容器
        RelativeLayout intersLayoutView = new RelativeLayout(ctx);
        intersLayoutView.setBackgroundColor(Color.WHITE);
        intersLayoutView.setId(10);
        // The box is as wide as the picture plus 10dp, and its height equals the picture width.
        // With density 2 the padding is 20 * 2 / 2 + 0.5 = 20.5, which rounds down to 20 px.
        RelativeLayout.LayoutParams LayoutViewParams = new RelativeLayout.LayoutParams(
                picSize.width + (int)(20.0F * density / 2.0F + 0.5F), picSize.width);
        LayoutViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        if(intersRootView != null) {
            intersRootView.addView(intersLayoutView, LayoutViewParams);
        }


        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                picSize.width, picSize.height);

        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        View twoImageView;

        // image mode 5: video
        if (mTTFeedAd.getImageMode() == 5 && mTTFeedAd.getAdView() != null) {
            //draw video view
            twoImageView = mTTFeedAd.getAdView();
        }else {
            ImageView mImageView = new ImageView(ctx);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setImageBitmap(bitmap);
            twoImageView = mImageView;
        }
        twoImageView.setId(1);
        intersLayoutView.addView(twoImageView,imageViewParams);


        TextView textView = new TextView(ctx);
        textView.setId(11);
        if (mTTFeedAd != null) {
            textView.setText(mTTFeedAd.getTitle());
        }
        textView.setTextSize(15);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.BLACK);
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);


        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The top margin is 20dp, computed the same way as the box padding.
        textViewParams.setMargins(0, (int)(density * 40.0F / 2.0F + 0.5F), 0, 0);
        intersLayoutView.addView(textView, textViewParams);



        ImageView logo = new ImageView(ctx);
        // The logo drawable is looked up by name at runtime. It is 20dp square and sits at the
        // content box's bottom-right corner; the 8 and 4 margins are raw pixels, not dp.
        logo.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));
        logo.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int)(density * 40.0F / 2.0F + 0.5F),
                (int)(density * 40.0F / 2.0F + 0.5F));
        logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayoutView.getId());
        logoParams.addRule(RelativeLayout.ALIGN_RIGHT, intersLayoutView.getId());
        logoParams.setMargins(0, 0, 8, 4);
        intersRootView.addView(logo, logoParams);


        Drawable drawable = ctx.getResources().getDrawable(
                R.drawable.ic_ad_close);
        // The default size always comes from ic_ad_close, read before the drawable is replaced
        // below. The outview drawable therefore uses this size too unless clsbtnSize overrides it.
        int closeBtnHeight = drawable.getIntrinsicHeight();
        int closeBtnWidth = drawable.getIntrinsicWidth();


        log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
        // Position 1 uses the inner close icon and 2 the outside icon; any other value keeps
        // ic_ad_close.
        if (adPlatConfig.clsbtnPosition == 1) {
            drawable = ctx.getResources().getDrawable(
                    R.drawable.ic_ad_close);
        } else if (adPlatConfig.clsbtnPosition == 2) {
            drawable = ctx.getResources().getDrawable(
                    R.drawable.ic_ad_close_outview);
        }

        String clsbtnSize = adPlatConfig.clsbtnSize;

        log(" clsbtnSize : " + clsbtnSize);
        int width = closeBtnWidth;
        int height = closeBtnHeight;
        // The first comma part of clsbtnSize is a width in dp. For example, "30" at density 3
        // gives 90.5, rounded down to 90 px. The height is 90, or 144 at position 2 (1.6 times the
        // width). A zero or unparseable value keeps the intrinsic size.
        if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
            String sizes[] = clsbtnSize.split(",");
            try {
                double widthsize = Double.parseDouble(sizes[0]);
                log(" density : " + density);
                if (widthsize != 0) {
                    width = (int) ((double) density * widthsize + 0.5);
                    height = width;
                    if (adPlatConfig.clsbtnPosition == 2) {
                        height = (int) (1.6 * width);
                    }
                    log(" width : " + width);
                    log(" height : " + height);
                }
            } catch (NumberFormatException nfe) {
                log(" parseDouble failed" + nfe);
            }
        }

        RelativeLayout.LayoutParams closeBtnParams= new RelativeLayout.LayoutParams(width, height);
        // Position 2 places the button above the box, outside it. Every other position overlaps
        // the box's top-right corner.
        if (adPlatConfig.clsbtnPosition == 2) {
            closeBtnParams.addRule(RelativeLayout.ABOVE,intersLayoutView.getId());
        } else{
            closeBtnParams.addRule(RelativeLayout.ALIGN_TOP,intersLayoutView.getId());
        }
        closeBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, intersLayoutView.getId());
        closeBtnParams.setMargins(0, 4, 8, 0);

        Button close = new Button(ctx);
        close.setBackgroundDrawable(drawable);
        close.setId(2);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // Closing detaches the overlay and clears the flag, so isLoaded stays false until
                // a new request downloads a bitmap.
                if(intersRootView != null) {
                    ViewGroup parent = (ViewGroup) intersRootView
                            .getParent();
                    parent.removeView(intersRootView);
                }
                notifyCloseAd();
                isRquestSuccess = false;
            }
        });
        if(intersRootView != null) {
            intersRootView.addView(close, closeBtnParams);
        }

        // Small "广告" label pinned to the content box's bottom-left corner.
        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM,intersLayoutView.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT,intersLayoutView.getId());
        params.setMargins(4, 0, 0, 4);

        if(intersRootView != null) {
            intersRootView.addView(tv_adStr, params);
        }


        TextView DesView = new TextView(ctx);
        if (mTTFeedAd != null) {
            DesView.setText(mTTFeedAd.getDescription());
        }
        DesView.setTextSize(12);
        DesView.setSingleLine();
        DesView.setTextColor(Color.BLACK);


        RelativeLayout.LayoutParams Desparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Desparams.addRule(RelativeLayout.ALIGN_BOTTOM,intersLayoutView.getId());
        Desparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The description sits 20dp above the bottom edge of the content box and is centered
        // horizontally on the root.
        Desparams.setMargins(0, 0, 0, (int)(40.0F * density / 2.0F + 0.5F));
        intersRootView.addView(DesView, Desparams);



        if(mTTFeedAd != null) {
            // The whole root is the container and the media view is the clickable view. Both the
            // creative-click and the normal-click callbacks report a click.
            mTTFeedAd.registerViewForInteraction(intersRootView, twoImageView, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(TTNativeAd ad) {
                    log(" onAdShow 展示 ");
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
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





    /**
     * Only called here with fullScreen false. max_width is 0.9 times the smaller screen side, and
     * the image's longer side is scaled to it, keeping the aspect ratio. For example, on a
     * 1080x1920 screen max_width is 972; a 1280x720 image takes the first branch with factor
     * 0.759375, giving a size of 972x546.
     */
    private Size getPictureParams(Context context, Bitmap bitmap, boolean fullScreen) {
        float screenWidth = BaseActivityHelper.getScreenWidth(context);
        float screenHeight = BaseActivityHelper.getScreenHeight(context);
        float m_scaling_factor = 1;
        float m_image_width;
        float m_image_height;
        m_image_width = bitmap.getWidth();
        m_image_height = bitmap.getHeight();
        log(" m_image_width : " +m_image_width );
        log(" m_image_height : " +m_image_height );
        if (fullScreen) {
            m_image_width = (int) screenWidth;
            m_image_height = (int) screenHeight;
        } else {
            float max_width;
            if (screenWidth > screenHeight) {
                max_width = screenHeight * 0.9F;
            }else {
                max_width = screenWidth * 0.9F;
            }

            // For positive sizes this compares height against width. A smaller height means the
            // width is the longer side, so the width is scaled to max_width.
            if (max_width/m_image_height > max_width/m_image_width) {
                m_scaling_factor = max_width/m_image_width;
            } else {
                m_scaling_factor = max_width/m_image_height;
            }
            m_image_width = (int) (m_image_width * m_scaling_factor);
            m_image_height = (int) (m_image_height * m_scaling_factor);

        }

        Size size = new Size();
        size.width = (int)m_image_width;
        size.height = (int)m_image_height;
        log(" size.width : " +size.width );
        log(" size.height : " +size.height );
        return size;
    }

    /**
     * 获取adsolt
     * @param pid 广告id
     */
    private AdSlot getAdSlot(String pid,int downType) {

        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeigth = BaseActivityHelper.getScreenHeight(ctx);
        int width = screenWidth < screenHeigth?screenWidth:screenHeigth;
        int hight = (int) (0.9 * width);


        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setDownloadType(downType)
                .setImageAcceptedSize(1080, 1920)
                .build();

        return adSlot;
    }

    TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener() {
        //请求失败
        @Override
        public void onError(int paramInt, String paramString) {
            // Results that arrive after a timeout are dropped so that no second outcome is
            // reported.
            if (isTimeOut) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        //请求返回
        @Override
        public void onFeedAdLoad(List<TTFeedAd> refs) {
            // The activity may have finished while the SDK was loading, and the overlay needs a
            // live one.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }

            log(" 请求成功  ");

            if (refs == null || refs.size() < 1) {
                notifyRequestAdFail(" ad null");
                return;
            }
            log("TTNativeAd size:" + refs.size());

            // Only the first returned ad is used, and it must have at least one image with a
            // non-empty URL.
            mTTFeedAd = refs.get(0);

            String title=mTTFeedAd.getTitle();
            String deString=mTTFeedAd.getDescription();
            String reString=mTTFeedAd.getSource();
            if(mTTFeedAd.getImageList() == null || mTTFeedAd.getImageList().size() == 0) {
                notifyRequestAdFail(" image null");
                return;
            }
            String imageUri = ((TTImage) mTTFeedAd.getImageList().get(0)).getImageUrl();

            int mode = mTTFeedAd.getImageMode();
            log(" title : " +title);
            log(" deString : " +deString );
            log(" reString : " +reString );
            log(" imageUri : " +imageUri );
            log(" mode : " +mode );
            log(" adview : " +mTTFeedAd.getAdView() );

            if(!TextUtils.isEmpty(imageUri)) {
                mImageRequest = new ImageRequest(imageUri, new Response.Listener<Bitmap>() {

                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // The same checks repeat here because the download finishes later, after a
                        // possible clear or finish.
                        if (mTTFeedAd == null || ctx == null || ((Activity)ctx).isFinishing()) {
                            return;
                        }
                        log(" onResponse bitmap : " + bitmap);
                        if (bitmap != null) {

                            // The flag is set before the success notification so that isLoaded is
                            // already true when the listener is told.
                            isRquestSuccess = true;
                            notifyRequestAdSuccess();
                            mImgBitmap = bitmap;
                        }else {
                            notifyRequestAdFail("请求图片错误");
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                notifyRequestAdFail("请求图片失败");
                            }
                        });
                // Queued with the shared Volley queue; the outcome comes back through the two
                // listeners above.
                singleton.addToRequestQueue(mImageRequest);


            } else {
                notifyRequestAdFail(" image url null");
            }
        }
    };





    /**
     * True from the bitmap's arrival until close, clear or the next request.
     */
    @Override
    public boolean isLoaded() {
        //插屏广告是否缓冲好
        return isRquestSuccess;
    }

    /**
     * Cancels any pending image download and detaches and empties the overlay. It then drops the
     * listener, ad and queue references so the next request starts from scratch.
     */
    @Override
    public void onFinishClearCache() {

        isRquestSuccess = false;
        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup viewParent = (ViewGroup) intersRootView.getParent();
            if (viewParent != null) {
                viewParent.removeView(intersRootView);
            }
            intersRootView = null;

        }
        if (mFeedAdListener != null) {
            mFeedAdListener = null;
        }
        if (mTTFeedAd != null) {
            mTTFeedAd = null;
        }
        if (singleton != null) {
            singleton = null;
        }

    }



    /**
     * Logs the timeout and delegates to finish.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    /**
     * All output goes through DAULogger's debug logging with the TAG prefix.
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
