/*
 * Stand-in for the sign-in services a login can name (WeChat, QQ, Twitter, Facebook), which can't be
 * had here: no service is reached, and each sign-in is refused through the delegate on the main
 * thread, as the services answer when their app is missing.
 */
package com.weltaria.third.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltaria.common.login.LoginDelegate;

public class SignInService {
    public static void signIn(Activity act, final String platform, final String appId, final LoginDelegate delegate) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.onLoginFailed(-1, TextUtils.isEmpty(appId) ? platform + ": no app id"
                        : platform + ": sign-in service not available");
            }
        });
    }
}
