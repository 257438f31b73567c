/*
 * Connects the Cocos2d-x game to the platform SDK wrappers VALDARIXConfigure, VALDARIXAds,
 * VALDARIXPay and VALDARIXLogin through static entry points. Calls going out reuse one cached
 * Activity, which is refreshed by getGameActivity and checked by isEmpty. Most ad, pay and exit
 * requests are posted to that Activity's UI thread, so they run later and return nothing. Config,
 * analytics, login and query methods run on the caller's thread. Results coming back enter through
 * the on...Callback methods, which queue a JSON string onto the Cocos2dx GL thread and pass it to
 * a matching native method there.
 */
package com.valdarix.plug.js;

import android.app.Activity;
import android.content.Intent;

import com.valdarix.common.VALDARIXConfigure;
import com.valdarix.common.pay.ExitDelegate;
import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.GDPRDelegate;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class VALDARIXPlug {

    /**
     * Log tag for every UserApp.LogD call in this class; it is the simple class name.
     */
    private  static   String TAG = VALDARIXPlug.class.getSimpleName();
    /**
     * Shared by every static method through getGameActivity. It is read outside the lock on the
     * fast path.
     */
    private   static Activity gameActivity;
    /**
     * Only its class object serves as the monitor in getGameActivity; the instance itself is never
     * locked.
     */
    private  static Object lock = new Object();

    private  static   final String UnityCallbackObject = "VALDARIXManager";

    /**
     * Lazily caches the Cocos2dx context as an Activity. The field is refilled when the cached
     * instance is finishing, so later calls return the current Cocos2dx context. Callers still
     * guard with isEmpty.
     */
    public static Activity getGameActivity() {
        // Once a live Activity is cached, this first check returns it without taking the monitor.
        // A cached Activity that is finishing counts the same as null, so it gets replaced.
        if (gameActivity == null || gameActivity.isFinishing()) {
            // Serializes refills on the class object returned by lock.getClass(), which is the
            // same object for every caller.
            synchronized (lock.getClass()) {
                // Checked again under the monitor, so a thread that waited here does not overwrite
                // a value that another thread has just stored.
                if (gameActivity == null || gameActivity.isFinishing()) {
                    // The cast throws ClassCastException if the Cocos2dx context is not an
                    // Activity. A null context stays null and is caught by isEmpty in the guarded
                    // callers.
                    gameActivity = (Activity) Cocos2dxActivity.getContext();
                }
            }
        }
        return gameActivity;
    }


    /**
     * 初始化SDK及广告
     */
    public static void initVALDARIX(boolean splash, boolean banner, boolean interstitial, boolean video) {
        // The Activity is captured once, so the runnable uses the same instance that passed the
        // check, even if the field is refreshed meanwhile.
        final Activity act = getGameActivity();
        // With no live Activity the whole initialization is skipped, and the caller gets no error
        // or callback.
        if (isEmpty(act))
            return;
        // Everything below runs later on the UI thread, so initVALDARIX returns before any SDK
        // setup has happened.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The three setup calls share one runnable, so they always run in this order: main
                // Activity, then payment, then ads with the four flags.
                VALDARIXConfigure.initMainAct(act);

                VALDARIXConfigure.initPayInGameFirstSceneLoadEnd(act);

                VALDARIXAds.getInstance().initAds(act, splash, banner, interstitial, video);

            }
        });
    }

    public static void onBackPressed() {
        final Activity act = getGameActivity();
        if (isEmpty(act))
            return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The game hears about the back key only if VALDARIXConfigure calls showExit.
                // Whether it does is decided inside exit.
                VALDARIXConfigure.exit(act, new ExitDelegate() {
                    @Override
                    public void showExit() {
                        HashMap<String, Object>
                                hashMap = new HashMap<>();
                        // Serialized by getJsonString to the JSON text {"code":0}, which is the
                        // only payload this path sends.
                        hashMap.put("code", 0);
                        // Reaches the game through the GL-thread queue in onBackPressedCallback,
                        // not directly from the UI thread.
                        onBackPressedCallback(getJsonString(hashMap));
                    }
                });
            }
        });


    }

    /**
     * 获取当前的渠道
     */
    public static String getChannel() {
        // Reads the channel from the application object returned by UserApp.curApp() instead of
        // the cached Activity, so no isEmpty check is needed.
        return VALDARIXConfigure.getChannel(UserApp.curApp());
    }

    /**
     * 获取当前的版号
     */
    public static String getGameBanhao() {
        return VALDARIXConfigure.getGameBanhaoString();
    }

    /**
     * 隐私协议
     */
    public static void jumpToPrivacyPolicyView() {
        final Activity act = getGameActivity();
        if (isEmpty(act))
            return;
        // Unlike the ad calls, this runs on the caller's thread without posting to the UI thread.
        VALDARIXConfigure.jumpToPrivacyPolicyView(act);
    }

    /**
     * 用户协议
     */
    public static void jumpToUserAgreementView() {
        final Activity act = getGameActivity();
        if (isEmpty(act))
            return;
        VALDARIXConfigure.jumpToUserAgreementView(act);
    }

    /**
     * 展示横幅广告
     * @param pos 展示位置
     */
    public static void showBanner(final int pos) {
        // The log line comes before the Activity check, so it appears even when the request is
        // dropped.
        UserApp.LogD(TAG, "展示Banenr广告：" + pos);
        final Activity act = getGameActivity();
        if (isEmpty(act))
            return;

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pos is passed on unchanged; this class does not check its range.
                VALDARIXAds.getInstance().showBanner(pos);
            }
        });

    }


    /**
     * 隐藏横幅广告
     */
    public static void hideBanner() {
        final Activity act = getGameActivity();
        if (isEmpty(act))
            return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().hideBanner();
            }
        });
    }

    /**
     * 展示插屏广告
     */
    public static void showInters() {
        // The no-argument form uses "game" as the location.
        showInters("game");
    }

    public static void showInters(final String location) {
        final Activity act = getGameActivity();
        if (isEmpty(act))
            return;

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().showInters(location);
            }
        });
    }

    public static void setTimeInterval(int time) {
        // Goes straight to VALDARIXAds with no Activity check and no UI-thread hop.
        VALDARIXAds.getInstance().setTimeInterval(time);
    }

    /**
     * 播放激励视频
     */
    public static void playVideoAds() {
        final Activity act = getGameActivity();
        if (isEmpty(act))
            return;

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().playVideoAds();
            }
        });
    }

    /**
     * 当前激励视频是否已就绪
     */
    public static boolean isVideoReady() {
        // Answered synchronously on the caller's thread, unlike playVideoAds, which is posted.
        return VALDARIXAds.getInstance().isVideoReady();
    }

    /**
     * 支付
     *
     * @param productID 商品ID
     * @param ext       扩展字段
     */
    public static void buyProduct(final String productID, final String ext) {
        final Activity act = getGameActivity();
        if (isEmpty(act))
            return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only starts the purchase; no outcome comes back through this method.
                // onPayResultCallback is the entry point that delivers pay results to the game.
                VALDARIXPay.getInstance().buyProduct(productID, ext);
            }
        });
    }

    /**
     * 通知支付结果已处理
     *
     * @param orderId 订单ID
     */
    public static void notifyProductResult(final String orderId) {
        final Activity act = getGameActivity();
        if (isEmpty(act))
            return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Called with the order id the game has finished handling; it is posted to the UI
                // thread like buyProduct.
                VALDARIXPay.getInstance().notifyProductResult(orderId);
            }
        });
    }

    /**
     * 跳转至休闲专题
     */
    public static void jumpLeisureSubject() {

        VALDARIXConfigure.jumpLeisureSubject();
    }

    public static void onDestory() {
        VALDARIXAds.getInstance().onDestory();
    }

    public static void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Both wrappers get the same arguments, configure first and then ads, on whatever thread
        // the caller uses.
        VALDARIXConfigure.onActivityResult(requestCode, resultCode, data);
        VALDARIXAds.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        VALDARIXConfigure.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void login() {
        // The login calls pass getGameActivity() as is, without the isEmpty check, so a null or
        // finishing Activity reaches VALDARIXLogin unchanged.
        VALDARIXLogin.getInstance().dbtLogin(getGameActivity());
    }

    public static void switchLogin() {
        VALDARIXLogin.getInstance().switchLogin(getGameActivity());
    }

    public static String getLoginUserInfo() {
        // Returns the string from VALDARIXLogin directly; this class does not parse it.
        return VALDARIXLogin.getInstance().getUserInfo(getGameActivity());
    }

    public static void overrideUserInfo() {
        VALDARIXLogin.getInstance().overrideUserInfo(getGameActivity());
    }

    /**
     * 判定用户地理位置是否在EEA (European Economic Area, 欧洲经济区域)内
     *
     * @return true 当前用户所在位置在 EEA 内
     * false 当前用户所在位置不在 EEA 内
     */
    public static boolean isLocationInEea() {
        boolean inEea = VALDARIXConfigure.isLocationInEea();
        UserApp.LogD(TAG, "isLocationInEea:" + inEea);
        return inEea;
    }

    /**
     * 在游戏内弹出GDPR的弹框
     */
    public static void showGDPRDialogInGame() {
        UserApp.LogD(TAG, "showGDPRDialogInGame");
        // The delegate only logs code and msg, so the outcome of the dialog is not forwarded to
        // the game through any callback here.
        VALDARIXConfigure.showGDPRDialogInGame(getGameActivity(), new GDPRDelegate() {
            @Override
            public void onComplete(int code, String msg) {
                UserApp.LogD(TAG, "code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * 敏感词检测
     */
    public static String checkSensitiveWord(String string) {
        UserApp.LogD(TAG, "checkSensitiveWord:" + string);
        // checkSensitiveWord is called twice, once for the log and once for the return value, so
        // the returned result comes from the second call.
        UserApp.LogD(TAG, "checkSensitiveWord result:" + VALDARIXConfigure.checkSensitiveWord(string));
        return VALDARIXConfigure.checkSensitiveWord(string);
    }

    /**
     * 读取在线参数的配置值
     */
    public static String getOnlineParamByKey(String key) {
        UserApp.LogD(TAG, "getOnlineParamByKey:" + key);
        // The lookup also runs twice; the value logged and the value returned come from separate
        // calls.
        UserApp.LogD(TAG, "getOnlineParamByKey result:" + VALDARIXConfigure.getOnlineConfigParams(key));
        return VALDARIXConfigure.getOnlineConfigParams(key);
    }

    /**
     * 跳转评论
     */
    public static void goEvaluate() {
        UserApp.LogD(TAG, "goEvaluate");
        // Goes through getGameActivity, so the field is filled if nothing has cached it yet.
        VALDARIXConfigure.goEvaluate(getGameActivity());
    }

    /**
     * 弹出意见反馈对话框
     */
    public static void goFeedBack() {
        UserApp.LogD(TAG, "goFeedBack");
        VALDARIXConfigure.showFeedback(getGameActivity());
    }

    /**
     * 用户是否为自然新增
     */
    public static int getOrganicInstall() {
        UserApp.LogD(TAG, "getOrganicInstall");
        // Calls getOrganicInstall twice, once for the log and once for the return value.
        UserApp.LogD(TAG, "getOrganicInstall result:" + VALDARIXConfigure.getOrganicInstall());
        return VALDARIXConfigure.getOrganicInstall();
    }

    /**
     * 返回首包AB分组
     */
    public static int getABChannelId() {
        return VALDARIXConfigure.getABChannelId();
    }


    /**
     * The analytics methods below forward their arguments unchanged, with no Activity or thread
     * handling.
     */
    public static void onEvent(String event_id, String label, int count) {
        VALDARIXConfigure.onEvent(event_id, label, count);
    }

    public static void onEventOnlyOnce(String event_id, String label, int count) {
        VALDARIXConfigure.onEventOnlyOnce(event_id, label, count);
    }

    public static void onNewEvent(String eventId) {
        VALDARIXConfigure.onNewEvent(eventId);
    }

    public static void onNewEvent(String eventId, String jsonProperties) {
        VALDARIXConfigure.onNewEvent(eventId,jsonProperties);
    }


    public static void onNewEventDurationStart(String eventId) {
        // The start and end calls are forwarded separately by eventId; this class keeps no timing
        // state of its own.
        VALDARIXConfigure.onNewEventDurationStart(eventId);
    }

    public static void onNewEventDurationEnd(String eventId) {
        VALDARIXConfigure.onNewEventDurationEnd(eventId);
    }


    public static void onNewEventOnlyOnce(String eventId) {
        VALDARIXConfigure.onNewEventOnlyOnce(eventId);
    }

    public static void onNewEventOnlyOnce(String eventId, String jsonProperties) {
        VALDARIXConfigure.onNewEventOnlyOnce(eventId,jsonProperties);
    }

    public static void onDuration(String event_id, String label, int time) {
        VALDARIXConfigure.onDuration(event_id, label, time);
    }


    /**
     * 触发未成年防沉迷时长限制的动作
     */
    public static void showEligibleAgeAlertStatic() {
        // Forwards with no Activity argument, unlike most calls in this class.
        VALDARIXConfigure.showEligibleAgeAlertStatic();
    }

    /**
     * 获取未成年防沉迷时长限制对应的级别
     */
    public static int getUnderAgeLimitLevelStatic() {
        return VALDARIXConfigure.getUnderAgeLimitLevelStatic();
    }

    /**
     * Each native declaration is bound to code in the game's native library. Calling one before
     * that library is loaded throws UnsatisfiedLinkError.
     */
    public static native void nativeOnSplashShowCallback(String jsonString);

    /**
     * Every on...Callback below follows this pattern: queueEvent runs the native call on the GL
     * thread that drives the game. If no Cocos2dxGLSurfaceView instance exists, the event is
     * dropped without a log.
     */
    public static void onSplashShowCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnSplashShowCallback(jsonString);
                }
            });
        }
    }

    /**
     * Called on the GL thread by onSplashCloseCallback below.
     */
    public static native void nativeOnSplashCloseCallback(String jsonString);

    public static void onSplashCloseCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnSplashCloseCallback(jsonString);
                }
            });
        }
    }

    public static native void nativeOnSplashClickCallback(String jsonString);

    /**
     * jsonString is captured as final so the queued runnable delivers the exact text that was
     * passed in.
     */
    public static void onSplashClickCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnSplashClickCallback(jsonString);
                }
            });
        }
    }

    /**
     * The banner callbacks mirror the splash ones: show, close and click each have their own
     * native entry.
     */
    public static native void nativeOnBannerShowCallback(String jsonString);

    public static void onBannerShowCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnBannerShowCallback(jsonString);
                }
            });
        }
    }

    public static native void nativeOnBannerCloseCallback(String jsonString);

    public static void onBannerCloseCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnBannerCloseCallback(jsonString);
                }
            });
        }
    }

    public static native void nativeOnBannerClickCallback(String jsonString);

    /**
     * With no GL surface the click is lost; nothing is retried or buffered.
     */
    public static void onBannerClickCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnBannerClickCallback(jsonString);
                }
            });
        }
    }

    /**
     * The interstitial callbacks repeat the same queue-to-GL-thread pattern.
     */
    public static native void nativeOnInterstitialShowCallback(String jsonString);

    public static void onInterstitialShowCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnInterstitialShowCallback(jsonString);
                }
            });
        }
    }

    public static native void nativeOnInterstitialCloseCallback(String jsonString);

    public static void onInterstitialCloseCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnInterstitialCloseCallback(jsonString);
                }
            });
        }
    }

    public static native void nativeOnInterstitialClickCallback(String jsonString);

    public static void onInterstitialClickCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnInterstitialClickCallback(jsonString);
                }
            });
        }
    }

    public static native void nativeOnVideoRewardedCallback(String jsonString);

    /**
     * Delivers the reward notice for a rewarded video. The payload is passed through unparsed.
     */
    public static void onVideoRewardedCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnVideoRewardedCallback(jsonString);
                }
            });
        }
    }

    public static native void nativeOnPayResultCallback(String jsonString);

    /**
     * The pay result is only relayed as a string; this class never reads its fields.
     */
    public static void onPayResultCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnPayResultCallback(jsonString);
                }
            });
        }
    }


    public static native void nativeOnNotifyResultCallback(String jsonString);

    /**
     * Delivers the outcome of notifyProductResult back to the game on the GL thread.
     */
    public static void onNotifyResultCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnNotifyResultCallback(jsonString);
                }
            });
        }
    }

    public static native void nativeOnBackPressedCallback(String jsonString);

    /**
     * Used by onBackPressed with the {"code":0} payload, and callable by others with any string.
     */
    public static void onBackPressedCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnBackPressedCallback(jsonString);
                }
            });
        }
    }

    public static native void nativeOnLoginSuccessCallback(String jsonString);

    /**
     * The login callbacks relay VALDARIXLogin outcomes. Success and failure have separate native
     * entries.
     */
    public static void onLoginSuccessCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnLoginSuccessCallback(jsonString);
                }
            });
        }
    }

    public static native void nativeOnLoginFaildCallback(String jsonString);

    /**
     * The parameter is named error, but it is passed as the same jsonString argument the native
     * method declares.
     */
    public static void onLoginFaildCallback(final String error) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnLoginFaildCallback(error);
                }
            });
        }
    }

    public static native void nativeOnSwitchLoginSuccessCallback(String jsonString);

    /**
     * Relays a successful account switch separately from a plain login.
     */
    public static void onSwitchLoginSuccessCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnSwitchLoginSuccessCallback(jsonString);
                }
            });
        }
    }
    
    public static native void nativeOnSwitchLoginFaildCallback(String jsonString);

    /**
     * Same queueing as onLoginFaildCallback, but for a failed account switch.
     */
    public static void onSwitchLoginFaildCallback(final String error) {
        Cocos2dxGLSurfaceView glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
        if (null != glSurfaceView) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnSwitchLoginFaildCallback(error);
                }
            });
        }
    }
    
    /**
     * A new Gson is made for each call. A map with key "code" and value 0 becomes {"code":0}.
     */
    private static String getJsonString(HashMap<String, Object> hashMap) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(hashMap);
        return jsonStr;
    }

    /**
     * Treats a finishing Activity as missing, because posting UI work to one that is closing is
     * not wanted. The guarded callers then return silently after this log.
     */
    private static boolean isEmpty(Activity act) {
        if (act == null || act.isFinishing()) {
            UserApp.LogD(TAG, "Activity为空");
            return true;
        }
        return false;
    }
}
