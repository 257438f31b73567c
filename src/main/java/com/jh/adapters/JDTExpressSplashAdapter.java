/*
 * Shows a splash ad from the JD ad SDK: startRequestAd parses an app id and a placement id, starts
 * the SDK and posts loadAd to the UI thread, which requests an express feed ad sized to the
 * screen. The SDK answers through mJadListener. A successful load reports request success, and a
 * successful render hands the ad view to initSplashView. initSplashView builds the splash screen:
 * a white backdrop, the centered ad, a skip badge with a one-second countdown, and an app info
 * strip near the bottom. The countdown reaching zero or a tap on skip both go through closeAd.
 * Load and render callbacks are dropped after isTimeOut is set or once the activity is finishing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.feed.FeedAd;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class JDTExpressSplashAdapter extends DAUSplashAdapter{
    /**
     * Rewritten by log on every call with adPlatConfig.platId as prefix, so this starting value is
     * never printed.
     */
    private static String TAG = "725------JDT Express Splash ";
    public static final int ADPLAT_ID = 725;
    /**
     * Seconds left on the skip countdown. The timer lowers it once per second, and the ad closes
     * when it reaches 0.
     */
    private int timeNumber=5;
    private TimerTask skipTimerTask;
    /**
     * Held so onFinishClearCache can destroy the ad after loadAd creates it.
     */
    private FeedAd feedAd;

    public JDTExpressSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is expected as "appid,pid", for example "a1,p2" gives appid "a1" and pid "p2".
        // Any later entries are ignored. String.split drops trailing empty parts, so "a1," yields
        // one element and the request is refused here.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if(ids.length<2){
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log( " pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx must be an Activity, because it is cast for isFinishing and runOnUiThread. Returning
        // true only means the load was started; its result arrives later through mJadListener.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            JDTAdApp.getInstance().initSDK(UserApp.curApp(), appid);
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        loadAd(pid);
                    }
                }
            });
            return true;
        }
        return false;
    }

    private void loadAd(String pid) {

        // Checked again because this runs later on the UI thread, and a timeout or a finishing
        // activity may have happened since the request began.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        int sw = CommonUtil.getScreenWidth(UserApp.curApp());
        int sh = CommonUtil.getScreenHeight(UserApp.curApp());

        float expressViewWidth;
        float expressViewHeight;

        // Size is sent in dp. Portrait: 1080px wide at density 3 gives 360dp wide and 360/1.21 ≈
        // 297.5dp high. Landscape: the height in dp comes from the screen height and the width is
        // 1.5 times it, so 1080px gives 360dp by 540dp.
        if(sw > sh){
            expressViewHeight = CommonUtil.px2dip( UserApp.curApp(),sh);
            expressViewWidth  = expressViewHeight*1.5f;
        }else{
            expressViewWidth  = CommonUtil.px2dip( UserApp.curApp(),sw);
            expressViewHeight = expressViewWidth/1.21f;
        }


        // The width and height are passed in dp, as computed above.
        JadPlacementParams params = new JadPlacementParams.Builder()
        .setPlacementId(pid) //传入广告位代码
        .setSize(expressViewWidth, expressViewHeight) // 设置高宽，单位是dp
        .setSupportDeepLink(true) // 落地页是否支持deeplink调起
        .setCloseHide(true) // 广告是否支持点击关闭，true表示带关闭，false表示不带关闭
        .build();

         feedAd = new FeedAd((Activity) ctx, params, mJadListener);
         feedAd.loadAd();
    }
    /**
     * Only the load and render callbacks are guarded by the timeout and finishing checks. Clicks,
     * exposure and dismissal are always forwarded to the base class.
     */
    private JadListener mJadListener = new JadListener() {

        public void onAdLoadSuccess() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadSuccess 请求成功 ");
            notifyRequestAdSuccess();
        }

        public void onAdLoadFailed(final int code, final String error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadFailed 请求失败 load error code:" + code + "msg" + error);
            notifyRequestAdFail(error);
        }

        // Rendering, not loading, is what triggers the splash layout, so a load that succeeds but
        // fails to render still ends in notifyRequestAdFail.
        public void onAdRenderSuccess(View view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            initSplashView(view);
            log(" onAdRenderSuccess 渲染成功");
        }

        public void onAdRenderFailed(final int code, final String error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log( " onAdRenderFailed 渲染失败 " + " error code: " + code + "msg" + error);
            notifyRequestAdFail(error);
        }

        public void onAdClicked() {
            log( " onAdClicked 点击广告");
            notifyClickAd();
        }

        public void onAdExposure() {
            log( " onAdExposure 曝光");
            notifyShowAd();
        }

        public void onAdDismissed() {
            log( " onAdDismissed 关闭广告");
            notifyCloseAd();
        }
    };

    /**
     * Children are added to rootView in this order: backdrop, ad, skip badge, then info strip.
     * Later children draw on top, so reordering the addView calls changes what covers what.
     */
    private void initSplashView(View view) {
        if (rootView == null || view==null) {
            notifyRequestAdFail("rootView null");
            return;
        }
        RelativeLayout rv_bg = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams bg_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bg_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rv_bg.setBackgroundColor(Color.parseColor("#ffffff"));
        if(rootView!=null) {
            rootView.addView(rv_bg, bg_params);
        }

        RelativeLayout.LayoutParams content_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        content_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if(rootView!=null) {
            rootView.addView(view, content_params);
        }
        //跳过
        int closePicId = R.drawable.ic_ad_skip;
        final TextView tv_countDown = new TextView(ctx);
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
            // These margins are raw pixels, not dp, so the badge's distance from the corner varies
            // with screen density.
            params.setMargins(0, 40, 40, 0);
            if(rootView!=null) {
                rootView.addView(skip_layout, params);
            }

            RelativeLayout.LayoutParams params_countDown = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params_countDown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params_countDown.setMargins((int) (width * 0.15f), 0, 0, 0);

            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(14);
            tv_countDown.setTextColor(Color.WHITE);
            skip_layout.addView(tv_countDown, params_countDown);


            RelativeLayout.LayoutParams params_skip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params_skip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params_skip.setMargins(0, 0, (int) (width * 0.14f), 0);

            // The timer is local, and both the countdown task and the skip click cancel it before
            // closing, so no later tick runs after closeAd.
            final Timer timer = new Timer();
            skipTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // A tick that arrives while the activity is finishing is dropped without
                    // decrementing, and the timer is stopped.
                    if (ctx != null && !((Activity) ctx).isFinishing()) {
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Timer ticks arrive on the timer's own thread, so the view update
                                // is posted to the UI thread. Starting from 5, the badge shows 4
                                // after one second and 0 after five, at which point the timer is
                                // cancelled and the ad is closed.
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
                    } else {
                        timer.cancel();
                    }
                }
            };
            // The first tick comes one second after scheduling, then one every second, so the
            // displayed start value stays visible for a full second.
            timer.schedule(skipTimerTask, 1000, 1000);

            TextView tv_skip = new TextView(ctx);
            tv_skip.getPaint().setFakeBoldText(true);
            tv_skip.setText("跳过");
            tv_skip.setTextSize(14);
            tv_skip.setTextColor(Color.WHITE);
            skip_layout.addView(tv_skip, params_skip);
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    log( " tv_skip onClick");
                    timer.cancel();
                    closeAd();
                }
            });
        }

        RelativeLayout appInfoLayout = new RelativeLayout(ctx);
        appInfoLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams appInfoParam  =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        appInfoParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The strip is aligned to the bottom of rootView with 60dp of bottom margin, converted to
        // pixels.
        appInfoParam.setMargins(0, CommonUtil.dip2px( UserApp.curApp(),60),0 ,CommonUtil.dip2px( UserApp.curApp(),60));
        rootView.addView(appInfoLayout,appInfoParam);

        RelativeLayout rlInfo = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams infoParam  =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoParam.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        appInfoLayout.addView(rlInfo,infoParam);

        Drawable drawable1 =  getAppIcon(ctx);
        ImageView ivLogo = new ImageView(ctx);
        // Fixed view ids let the RIGHT_OF, BELOW and ALIGN_LEFT rules inside rlInfo refer to the
        // logo and the name.
        int id_log = 666;
        ivLogo.setId(id_log);
        if(drawable1 != null)
        {
            ivLogo.setImageDrawable(drawable1);
            RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 52), CommonUtil.dip2px(ctx, 52));
            rlInfo.addView(ivLogo,logoParam);
        }

        TextView tvName = new TextView(ctx);
        String appName = getAppName(ctx);
        tvName.setText(appName);
        tvName.setTextSize(24);
        tvName.setTextColor(Color.BLACK);
        int app_id = 888;
        tvName.setId(app_id);
        RelativeLayout.LayoutParams tvNameParam  =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Without an icon, no logo view is added and the name gets no RIGHT_OF rule, so it starts
        // at the left of rlInfo.
        if (drawable1 != null)
        {
            tvNameParam.addRule(RelativeLayout.RIGHT_OF, ivLogo.getId());
            tvNameParam.setMargins(30, 0, 0, 0);
        }
        else
        {
            tvNameParam.setMargins(0, 0, 0, 0);
        }
        rlInfo.addView(tvName,tvNameParam);

        TextView tvDec = new TextView(ctx);
        tvDec.setTextSize(16);
        String strDesc = getAppDesc();
        tvDec.setText(strDesc);
        RelativeLayout.LayoutParams tvDecParam  =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvDecParam.addRule(RelativeLayout.ALIGN_LEFT, tvName.getId());
        tvDecParam.addRule(RelativeLayout.BELOW, tvName.getId());
        rlInfo.addView(tvDec,tvDecParam);

    }

    /**
     * Any failure while looking up the package is caught and yields null, which makes
     * initSplashView skip the logo.
     */
    public static Drawable getAppIcon(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(UserApp.getAppPkgName(context), 0);
            return appinfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the application's label from the PackageManager for the package returned by
     * UserApp.getAppPkgName, cast to String.
     */
    private String getAppName(Context context) {
        PackageManager pmager = null;
        ApplicationInfo appinfo = null;
        try {
            pmager = context.getPackageManager();
            appinfo = pmager.getApplicationInfo(UserApp.getAppPkgName(context), 0);

        } catch (PackageManager.NameNotFoundException e) {
        }
        String appname = (String) pmager.getApplicationLabel(appinfo);
        return appname;
    }

    /**
     * Looks up a string resource named app_desc by name, where -1 means it was not found. A
     * missing or empty value falls back to one of two built-in phrases, chosen by
     * UserApp.isGameApp.
     */
    private String getAppDesc(){
        String desc = null;
        int id = CtUrlHelper.getIdByName("string", "app_desc");
        if (-1 != id) {
            desc = ctx.getResources().getString(id);
        }
        if(desc==null||desc.length()==0){
            if(UserApp.isGameApp()){
                desc = "游戏创造快乐";
            }else{
                desc = "完美应用，您的生活助手";
            }
        }
        return desc;
    }

    /**
     * Reached from the countdown's end and from the skip tap. It clears every child of rootView,
     * including views this adapter did not add, hides rootView, and reports the close. The SDK's
     * own onAdDismissed reports a close without removing any views.
     */
    private void closeAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (rootView != null) {
                rootView.removeAllViews();
                rootView.setVisibility(View.GONE);
            }
            log(" 关闭广告" );
            notifyCloseAd();
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Cleanup also runs while the activity is finishing.
        if(ctx != null) {
            if (feedAd != null) {
                feedAd.destroy();
                feedAd = null;
            }
            if (mJadListener != null) {
                mJadListener = null;
            }
        }
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时" );
        finish();
    }


    private void log(final String msg) {
        TAG = adPlatConfig.platId +" ------JDT Express Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
