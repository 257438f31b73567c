/*
 * Stand-in for the Cocos game's native side of the bridge (its JNI library, which hands each string
 * on to the game's script), test scope: a Robolectric shadow of com.valdarix.plug.js.VALDARIXPlug
 * that implements its native*Callback methods. A test that runs the bridge declares it with
 * @Config(shadows = ShadowVALDARIXPlug.class); each callback the bridge hands back to the script is
 * kept, with the callback's name and its JSON string, on the thread that ran it (Cocos2dx's
 * GLThread), and next() reads them back in order.
 */
package com.valdarix.plug.js;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@Implements(className = "com.valdarix.plug.js.VALDARIXPlug")
public class ShadowVALDARIXPlug {
    private static final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();

    /**
     * The next callback the script received, as {name, JSON string, thread name}, waiting up to
     * five seconds for it; null if none came.
     */
    public static String[] next() throws InterruptedException {
        return received.poll(5, TimeUnit.SECONDS);
    }

    private static void receive(String name, String json) {
        received.add(new String[] {name, json, Thread.currentThread().getName()});
    }

    @Implementation
    protected static void nativeOnSplashShowCallback(String json) {
        receive("nativeOnSplashShowCallback", json);
    }

    @Implementation
    protected static void nativeOnSplashCloseCallback(String json) {
        receive("nativeOnSplashCloseCallback", json);
    }

    @Implementation
    protected static void nativeOnSplashClickCallback(String json) {
        receive("nativeOnSplashClickCallback", json);
    }

    @Implementation
    protected static void nativeOnBannerShowCallback(String json) {
        receive("nativeOnBannerShowCallback", json);
    }

    @Implementation
    protected static void nativeOnBannerCloseCallback(String json) {
        receive("nativeOnBannerCloseCallback", json);
    }

    @Implementation
    protected static void nativeOnBannerClickCallback(String json) {
        receive("nativeOnBannerClickCallback", json);
    }

    @Implementation
    protected static void nativeOnInterstitialShowCallback(String json) {
        receive("nativeOnInterstitialShowCallback", json);
    }

    @Implementation
    protected static void nativeOnInterstitialCloseCallback(String json) {
        receive("nativeOnInterstitialCloseCallback", json);
    }

    @Implementation
    protected static void nativeOnInterstitialClickCallback(String json) {
        receive("nativeOnInterstitialClickCallback", json);
    }

    @Implementation
    protected static void nativeOnVideoRewardedCallback(String json) {
        receive("nativeOnVideoRewardedCallback", json);
    }

    @Implementation
    protected static void nativeOnPayResultCallback(String json) {
        receive("nativeOnPayResultCallback", json);
    }

    @Implementation
    protected static void nativeOnNotifyResultCallback(String json) {
        receive("nativeOnNotifyResultCallback", json);
    }

    @Implementation
    protected static void nativeOnBackPressedCallback(String json) {
        receive("nativeOnBackPressedCallback", json);
    }

    @Implementation
    protected static void nativeOnLoginSuccessCallback(String json) {
        receive("nativeOnLoginSuccessCallback", json);
    }

    @Implementation
    protected static void nativeOnLoginFaildCallback(String json) {
        receive("nativeOnLoginFaildCallback", json);
    }

    @Implementation
    protected static void nativeOnSwitchLoginSuccessCallback(String json) {
        receive("nativeOnSwitchLoginSuccessCallback", json);
    }

    @Implementation
    protected static void nativeOnSwitchLoginFaildCallback(String json) {
        receive("nativeOnSwitchLoginFaildCallback", json);
    }
}
