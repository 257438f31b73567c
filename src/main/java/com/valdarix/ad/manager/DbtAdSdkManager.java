/*
 * Routes the game's banner, interstitial, splash and video calls to DAUAdzManager and asks its
 * canShow* caps before each show. Interstitial and video events reach the private intersListener
 * and videoListener first. These report closes and some other events to DAUAdzManager, then
 * forward to the game's listener when one is set. The contexts given to initInterstital and
 * initVideo are used by every later cap check. onResume decides the hot splash from a background
 * flag that the lifecycle callback sets and onResume clears.
 */
package com.valdarix.ad.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.adapters.GDTAdApp;
import com.jh.adapters.TTAdManagerHolder;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.valdarix.ad.listener.DbtSplashListener;
import com.weltaria.common.AppForeBackgroundCallback;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;

/**
 * What the game-facing ad classes (Dbt*Ad) call: each call goes to DAUAdzManager, a show first
 * passes the caps (canShow*), a close records its time for them, and a game page coming back from
 * the background shows the hot splash when the caps allow.
 */
public class DbtAdSdkManager {
    private static final String TAG = "DbtAdSdkManager ";
    /**
     * These are the places a show can name: home and time each pick their own DAUAdzManager show
     * method, and game is the default.
     */
    private static final String LOCATION_GAME = "game";
    private static final String LOCATION_HOME = "home";
    private static final String LOCATION_TIME = "time";
    private static DbtAdSdkManager instance;

    private DAUBannerListener mBannerListener;
    private DAUInterstitialListener mIntersListener;
    private DAUSplashListener mSplashListener;
    private DAUVideoListener mVideoListener;
    /**
     * Set by initInterstital and passed to each interstitial cap check; it is null before that
     * call.
     */
    private Context mIntersCtx;
    private Context mVideoCtx;
    /**
     * Read by intersListener.onCloseAd, so a close is recorded under the place that was shown;
     * onResume sets it to home before the hot splash.
     */
    private String mIntersLocation = LOCATION_GAME;// where the last interstitial was shown
    private ViewGroup mSplashContainer;// the splash container made when the game gives none
    /**
     * Cleared at the end of every onResume, so only the first resume after a return can show the
     * hot splash.
     */
    private boolean mFromBackground = false;// the app went to the background since the last resume

    // Only a return from the background counts: the own network's video or landing page pauses the
    // game page while the app stays in the foreground.
    private DbtAdSdkManager() {
        // Registered once, because the constructor runs only from getInstance; the foreground
        // callback is empty because onResume reads and clears the flag itself.
        ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).registerAppForeBackground(new AppForeBackgroundCallback() {
            @Override
            public void onAppEnterBackground() {
                mFromBackground = true;
            }

            @Override
            public void onAppEnterForeground() {
            }
        });
    }

    public static DbtAdSdkManager getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from building two instances and
        // registering the callback twice.
        if (instance == null) {
            synchronized (DbtAdSdkManager.class) {
                if (instance == null) {
                    instance = new DbtAdSdkManager();
                }
            }
        }
        return instance;
    }

    public void setBannerListener(DAUBannerListener listener) {
        mBannerListener = listener;
    }

    /**
     * The banner listener is passed as it stands now rather than through a wrapper, so
     * setBannerListener has to come before initBanner for the game to hear banner events.
     */
    public void initBanner(Context ctx, ViewGroup container) {
        DAUAdzManager.getInstance().initBanner(ctx, mBannerListener, container);
    }

    public void showBanner() {
        if (!DAUAdzManager.getInstance().canShowBanner()) {
            DAULogger.LogDByDebug(TAG + "banner refused by the caps");
            return;
        }
        DAUAdzManager.getInstance().showBanner(1);
    }

    public void hideBanner() {
        DAUAdzManager.getInstance().hiddenBanner();
    }

    public void setIntersListener(DAUInterstitialListener listener) {
        mIntersListener = listener;
    }

    public void initInterstital(Context ctx) {
        mIntersCtx = ctx;
        // Registers the wrapper rather than mIntersListener, so the game's listener can be set
        // before or after init; initVideo does the same with videoListener.
        DAUAdzManager.getInstance().initInterstitial(ctx, intersListener);
    }

    public void loadInterstital() {
        DAUAdzManager.getInstance().loadInterstitial();
    }

    public boolean isInterstitialReady() {
        // Checks both the caps and the loaded ad, each for the game place; a home or time show
        // makes its own cap check, so true here says nothing about those places.
        return DAUAdzManager.getInstance().canShowIntertitial(mIntersCtx, LOCATION_GAME)
                && DAUAdzManager.getInstance().isInterstitialReady(LOCATION_GAME);
    }

    public void showInterstitalView() {
        showInterstitalView(LOCATION_GAME);
    }

    /**
     * "home" shows the home interstitial, "time" the fixed-time one, any other place the normal one.
     */
    public void showInterstitalView(String location) {
        // A refused show returns before mIntersLocation changes, so the close of an earlier ad is
        // still recorded under its own place.
        if (!DAUAdzManager.getInstance().canShowIntertitial(mIntersCtx, location)) {
            DAULogger.LogDByDebug(TAG + "interstitial refused by the caps, location : " + location);
            return;
        }
        mIntersLocation = location;
        // For example, "time" goes to showFixInterstitial("time"), while "game" or an unknown
        // place such as "level" goes to showInterstitial with that place.
        if (LOCATION_HOME.equals(location)) {
            DAUAdzManager.getInstance().showHomeInterstitial(location);
        } else if (LOCATION_TIME.equals(location)) {
            DAUAdzManager.getInstance().showFixInterstitial(location);
        } else {
            DAUAdzManager.getInstance().showInterstitial(location);
        }
    }

    private DAUInterstitialListener intersListener = new DAUInterstitialListener() {
        @Override
        public void onReceiveAdSuccess() {
            if (mIntersListener != null) {
                mIntersListener.onReceiveAdSuccess();
            }
        }

        @Override
        public void onReceiveAdFailed(String error) {
            if (mIntersListener != null) {
                mIntersListener.onReceiveAdFailed(error);
            }
        }

        @Override
        public void onShowAd() {
            if (mIntersListener != null) {
                mIntersListener.onShowAd();
            }
        }

        @Override
        public void onClickAd() {
            if (mIntersListener != null) {
                mIntersListener.onClickAd();
            }
        }

        @Override
        public void onCloseAd() {
            // Reported first, whether or not the game set a listener, so every interstitial close
            // reaches the caps.
            DAUAdzManager.getInstance().setIntersClose(mIntersLocation);
            if (mIntersListener != null) {
                mIntersListener.onCloseAd();
            }
        }
    };

    public void setSplashListener(DAUSplashListener listener) {
        mSplashListener = listener;
    }

    /**
     * Without a container the splash gets a full-screen one on the page.
     */
    public void initSplash(Context ctx, ViewGroup container) {
        // A null container requires ctx to be an Activity, because the new layout is added to its
        // content view through a cast.
        if (container == null) {
            mSplashContainer = new RelativeLayout(ctx);
            ((Activity) ctx).addContentView(mSplashContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container = mSplashContainer;
        }
        // A refusal reaches the game as a receive failure on its splash listener; with no listener
        // set, nothing is reported.
        if (!DAUAdzManager.getInstance().canShowSplash("")) {
            if (mSplashListener != null) {
                mSplashListener.onReceiveAdFailed("splash refused by the caps");
            }
            return;
        }
        DAUAdzManager.getInstance().showSplash(container, ctx, mSplashListener);
    }

    /**
     * Only a container this class made is taken off the page; a container the game passed in is
     * left to the game.
     */
    public void onDestroySplash(Activity act) {
        DAUAdzManager.getInstance().removeSplash(act);
        if (mSplashContainer != null && mSplashContainer.getParent() != null) {
            ((ViewGroup) mSplashContainer.getParent()).removeView(mSplashContainer);
        }
        // Cleared so the next initSplash without a container builds a fresh one.
        mSplashContainer = null;
    }

    public void StarActResume() {
        DAUAdzManager.getInstance().StarActResume();
    }

    public void StarActPause() {
        DAUAdzManager.getInstance().StarActPause();
    }

    public void setVideoListener(DAUVideoListener listener) {
        mVideoListener = listener;
    }

    public void initVideo(Context ctx) {
        mVideoCtx = ctx;
        DAUAdzManager.getInstance().initVideo(ctx, videoListener);
    }

    public void loadVideo() {
        DAUAdzManager.getInstance().loadVideo();
    }

    public boolean isVideoReady() {
        return DAUAdzManager.getInstance().canShowVideo(mVideoCtx) && DAUAdzManager.getInstance().isVideoReady();
    }

    /**
     * The game's ask is reported (upType 5), the start of play as the game getting it (6), a
     * click as 12.
     */
    public void showVideo() {
        // The request is reported before the cap check, so a show the caps refuse still counts as
        // a request.
        DAUAdzManager.getInstance().setVideoRequest();
        if (!DAUAdzManager.getInstance().canShowVideo(mVideoCtx)) {
            DAULogger.LogDByDebug(TAG + "video refused by the caps");
            return;
        }
        DAUAdzManager.getInstance().showVideo();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DAUAdzManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Started, closed and click are reported to DAUAdzManager before the game hears them; the
     * other callbacks only forward.
     */
    private DAUVideoListener videoListener = new DAUVideoListener() {
        @Override
        public void onVideoStarted() {
            DAUAdzManager.getInstance().setVideoBack();
            if (mVideoListener != null) {
                mVideoListener.onVideoStarted();
            }
        }

        @Override
        public void onVideoRewarded(String rewardName) {
            if (mVideoListener != null) {
                mVideoListener.onVideoRewarded(rewardName);
            }
        }

        @Override
        public void onVideoCompleted() {
            if (mVideoListener != null) {
                mVideoListener.onVideoCompleted();
            }
        }

        @Override
        public void onVideoAdLoaded() {
            if (mVideoListener != null) {
                mVideoListener.onVideoAdLoaded();
            }
        }

        @Override
        public void onVideoAdFailedToLoad(String error) {
            if (mVideoListener != null) {
                mVideoListener.onVideoAdFailedToLoad(error);
            }
        }

        @Override
        public void onVideoAdClosed() {
            DAUAdzManager.getInstance().setVideoClose();
            if (mVideoListener != null) {
                mVideoListener.onVideoAdClosed();
            }
        }

        @Override
        public void onVideoAdClick() {
            DAUAdzManager.getInstance().setVideoClick();
            if (mVideoListener != null) {
                mVideoListener.onVideoAdClick();
            }
        }
    };

    /**
     * Order matters: DAUAdzManager resumes first, then the hot splash is decided while
     * mFromBackground still holds, then the V-splash windows run, and only after that are both
     * flags reset.
     */
    public void onResume(final Activity act) {
        DAUAdzManager.getInstance().resume(act);
        // The game page back from the background shows the hot splash (or the home interstitial)
        // when the caps allow, except once after the user left through an ad.
        if (mFromBackground && ActManager.getInstance().isGameActExist() && UserAppHelper.isAllowShowInter()
                && DAUAdzManager.getInstance().canShowSplash(LOCATION_HOME)) {
            // Set so that a home interstitial shown here records its close under home through
            // intersListener.
            mIntersLocation = LOCATION_HOME;
            // Only failure and close are handled, each by removing the hot splash on the UI
            // thread; neither event is passed on to the game.
            DAUAdzManager.getInstance().showHomeAds(act, new DbtSplashListener() {
                @Override
                public void onReceiveAdFailed(String error) {
                    removeHotSplash(act);
                }

                @Override
                public void onCloseAd() {
                    removeHotSplash(act);
                }
            });
        }
        showVSplashWindows(act);
        // Re-allowed only after the check, so a block set before this resume covers this resume
        // alone.
        UserAppHelper.setAllowShowInter(true);
        // Reset last, so a resume that did not follow a background never shows the hot splash.
        mFromBackground = false;
    }

    private void removeHotSplash(final Activity act) {
        // runOnUiThread makes the removal run on the UI thread, whichever thread the splash
        // listener calls from.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DAUAdzManager.getInstance().removeHotSplash(act);
            }
        });
    }

    public void onPause(Activity act) {
        DAUAdzManager.getInstance().pause(act);
    }

    // The V-splash of the start page goes on as a small window once the game page follows it.
    private boolean mVSplashShown;

    private void showVSplashWindows(Activity act) {
        // Until the game page exists this does nothing and the flag stays false, so a later resume
        // tries again.
        if (!mVSplashShown && ActManager.getInstance().isGameActExist()) {
            mVSplashShown = true;
            GDTAdApp.getInstance().showGDTVSplashWindow(act);
            TTAdManagerHolder.getInstance().showTTadSplashV(act);
        }
    }
}
