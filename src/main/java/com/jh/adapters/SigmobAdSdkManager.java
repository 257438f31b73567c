/*
 * Keeps one process-wide gateway to the Sigmob ad SDK: it starts the SDK once, hands out one
 * rewarded-video object and one interstitial object, and routes their callbacks to listeners
 * registered per placement id. Each ad object gets one dispatcher listener attached, the first
 * time its getter is called. Each dispatcher callback logs, looks up the listener registered for
 * the callback's placementId and forwards the same arguments to it. Adapters should call
 * setAdListener or setInterstitialAdListener before loading, because callbacks for a placement
 * with no registered listener are only logged. initSDK, the getters and the listener maps are all
 * shared through getInstance.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.utils.DAULogger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;

public class SigmobAdSdkManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile SigmobAdSdkManager instance;
    private WindRewardedVideoAd windRewardedVideoAd;
    private static String TAG = "SigmobAdSdkManager";
    /**
     * Holds at most one listener per placement id: registering again under the same id replaces
     * the earlier listener.
     */
    private HashMap<String, WindRewardedVideoAdListener> mPidRewardedVideoListeners = new HashMap<>();
    private HashMap<String, WindInterstitialAdListener> mPidInterstitialListeners = new HashMap<>();

    private WindInterstitialAd windInterstitialAd;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static SigmobAdSdkManager getInstance() {
        if (instance == null) {
            synchronized (SigmobAdSdkManager.class) {
                if (instance == null) {
                    instance = new SigmobAdSdkManager();
                }
            }
        }
        return instance;

    }

    /**
     * Public and not synchronized. Once true, it stays true for the life of the process.
     */
    public boolean isInit = false;

    public void initSDK(Application application, String appId, String appKey) {
        if (isInit) {
            return;
        }
        // The flag is set before the SDK is started, so every later call returns at the check
        // above. Only the first appId and appKey pair is ever used, even if later callers pass
        // different keys.
        isInit = true;
        // sdk应用初始化
        log(" initSDK appId:" + appId + ",appKey:" + appKey);
        WindAds ads = WindAds.sharedAds();
        ads.startWithOptions(application, new WindAdOptions(appId, appKey, false));
    }

    /**
     * Fetches the shared rewarded-video object on first use and attaches
     * mWindRewardedVideoAdListener to it, so SDK events always go through the per-placement
     * dispatch below. Later calls return the cached object without re-attaching.
     */
    public WindRewardedVideoAd getVideoAd() {
        if (windRewardedVideoAd == null) {
            windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            windRewardedVideoAd.setWindRewardedVideoAdListener(mWindRewardedVideoAdListener);
        }
        return windRewardedVideoAd;
    }

    /**
     * Same lazy pattern as getVideoAd, attaching mWindInterstitialAd as the single interstitial
     * dispatcher.
     */
    public WindInterstitialAd getInterstitialAd() {
        if (windInterstitialAd == null) {
            windInterstitialAd = WindInterstitialAd.sharedInstance();
            windInterstitialAd.setWindInterstitialAdListener(mWindInterstitialAd);
        }
        return windInterstitialAd;
    }

    /**
     * adListener must not be null, because toString() is called on it before it is stored.
     */
    public void setAdListener(String pid, WindRewardedVideoAdListener adListener) {
        log(" setAdListener pid : " + pid + ",listener:" + adListener.toString());
        mPidRewardedVideoListeners.put(pid, adListener);
    }

    public void setInterstitialAdListener(String pid, WindInterstitialAdListener adListener) {
        log(" setInterstitialAdListener pid : " + pid+ ",listener:" + adListener.toString());
        mPidInterstitialListeners.put(pid, adListener);
    }


    //RewardedVideoAdListener是获取广告的各个阶段变化的监听，按placementId转发给注册的监听
    WindRewardedVideoAdListener mWindRewardedVideoAdListener = new WindRewardedVideoAdListener() {
        // Every rewarded-video callback follows one pattern. It logs the event, then forwards the
        // event unchanged to the listener stored under placementId. If no listener is stored for
        // that id, the event is dropped after logging.
        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            log(" onVideoAdPreLoadFail placementId : " + placementId);
            if (mPidRewardedVideoListeners.get(placementId) != null) {
                mPidRewardedVideoListeners.get(placementId).onVideoAdPreLoadFail(placementId);
            }
        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {
            log(" onVideoAdPreLoadSuccess placementId : " + placementId);
            if (mPidRewardedVideoListeners.get(placementId) != null) {
                mPidRewardedVideoListeners.get(placementId).onVideoAdPreLoadSuccess(placementId);
            }
        }

        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            log(" onVideoAdLoadSuccess placementId  : " + placementId);
            if (mPidRewardedVideoListeners.get(placementId) != null) {
                mPidRewardedVideoListeners.get(placementId).onVideoAdLoadSuccess(placementId);
            }
        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
            // The error is folded into the log text through its string form. The listener still
            // receives the original WindAdError object.
            String msg = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onVideoAdLoadError msg ：" + msg);
            if (mPidRewardedVideoListeners.get(placementId) != null) {
                mPidRewardedVideoListeners.get(placementId).onVideoAdLoadError(windAdError, placementId);
            }
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {
            // Unlike most callbacks here, this log line leaves out the placement id.
            log(" onVideoAdPlayStart");
            if (mPidRewardedVideoListeners.get(placementId) != null) {
                mPidRewardedVideoListeners.get(placementId).onVideoAdPlayStart(placementId);
            }
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            log(" onVideoAdClicked ");
            if (mPidRewardedVideoListeners.get(placementId) != null) {
                mPidRewardedVideoListeners.get(placementId).onVideoAdClicked(placementId);
            }
        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {
            log(" onVideoAdPlayEnd placementId : " + placementId);
            if (mPidRewardedVideoListeners.get(placementId) != null) {
                mPidRewardedVideoListeners.get(placementId).onVideoAdPlayEnd(placementId);
            }
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
            String msg = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onVideoAdPlayError msg : " + msg);
            if (mPidRewardedVideoListeners.get(placementId) != null) {
                mPidRewardedVideoListeners.get(placementId).onVideoAdPlayError(windAdError, placementId);
            }
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
            log(" onVideoAdClosed");
            if (mPidRewardedVideoListeners.get(placementId) != null) {
                // The reward info is passed through untouched; deciding whether to grant a reward
                // is left to the registered listener.
                mPidRewardedVideoListeners.get(placementId).onVideoAdClosed(windRewardInfo, placementId);
            }
        }
    };


    /**
     * Interstitial dispatcher with the same look-up-and-forward pattern as the rewarded one. Its
     * log lines are labelled "onFullScreenVideo…", so search the logs for those names when tracing
     * interstitial events.
     */
    WindInterstitialAdListener mWindInterstitialAd = new WindInterstitialAdListener() {
        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {
            log(" onFullScreenVideoAdLoadSuccess placementId : " + placementId);
            if (mPidInterstitialListeners.get(placementId) != null) {
                // Logs the listener that is about to receive the success event, which shows which
                // registration won for a shared placement id.
                log(" mPidInterstitialListeners.get(placementId) : " + mPidInterstitialListeners.get(placementId));
                mPidInterstitialListeners.get(placementId).onInterstitialAdLoadSuccess(placementId);
            }
        }

        @Override
        public void onInterstitialAdPreLoadSuccess(String placementId) {
            log(" onFullScreenVideoAdPreLoadSuccess placementId : " + placementId);
            if (mPidInterstitialListeners.get(placementId) != null) {
                mPidInterstitialListeners.get(placementId).onInterstitialAdPreLoadSuccess(placementId);
            }
        }

        @Override
        public void onInterstitialAdPreLoadFail(String placementId) {
            log(" onFullScreenVideoAdPreLoadFail placementId : " + placementId);
            if (mPidInterstitialListeners.get(placementId) != null) {
                mPidInterstitialListeners.get(placementId).onInterstitialAdPreLoadFail(placementId);
            }
        }

        @Override
        public void onInterstitialAdPlayStart(String placementId) {
            log(" onFullScreenVideoAdPlayStart placementId : " + placementId);
            if (mPidInterstitialListeners.get(placementId) != null) {
                mPidInterstitialListeners.get(placementId).onInterstitialAdPlayStart(placementId);
            }
        }

        @Override
        public void onInterstitialAdPlayEnd(String placementId) {
            log(" onFullScreenVideoAdPlayEnd placementId : " + placementId);
            if (mPidInterstitialListeners.get(placementId) != null) {
                mPidInterstitialListeners.get(placementId).onInterstitialAdPlayEnd(placementId);
            }
        }

        @Override
        public void onInterstitialAdClicked(String placementId) {
            log(" onFullScreenVideoAdClicked placementId : " + placementId);
            if (mPidInterstitialListeners.get(placementId) != null) {
                mPidInterstitialListeners.get(placementId).onInterstitialAdClicked(placementId);
            }
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
            log(" onFullScreenVideoAdClosed placementId : " + placementId);
            if (mPidInterstitialListeners.get(placementId) != null) {
                mPidInterstitialListeners.get(placementId).onInterstitialAdClosed(placementId);
            }
        }

        @Override
        public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
            String msg = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onFullScreenVideoAdLoadError msg : " + msg);
            if (mPidInterstitialListeners.get(placementId) != null) {
                mPidInterstitialListeners.get(placementId).onInterstitialAdLoadError(windAdError, placementId);
            }
        }

        @Override
        public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
            String msg = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onFullScreenVideoAdPlayError msg : " + msg);
            if (mPidInterstitialListeners.get(placementId) != null) {
                mPidInterstitialListeners.get(placementId).onInterstitialAdPlayError(windAdError, placementId);
            }
        }

    };

    /**
     * Prefixes every message with TAG so manager logs can be told apart from adapter logs.
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
