/*
 * A singleton that forwards login calls from the script side to VALDARIXConfigure. The first
 * getInstance call also runs loginInit, so any login made through the instance comes after
 * initialisation. A successful login or account switch is reported as the UserInfo string built
 * with the activity. A failure sends only the message text to the matching VALDARIXPlug callback.
 */
package com.valdarix.plug.js;

import android.app.Activity;

import com.valdarix.common.VALDARIXConfigure;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;

/**
 * Singleton bridge from the script side to the login SDK. Results come back through VALDARIXPlug
 * callbacks.
 */
public class VALDARIXLogin {
    private static String TAG = VALDARIXLogin.class.getSimpleName();
    private static VALDARIXLogin instance = null;
    private static Object lock = new Object(); // 同步锁


    // 单例模式
    public static VALDARIXLogin getInstance() {
        if (instance == null) {
            synchronized (lock.getClass()) {
                if(instance == null){
                    instance = new VALDARIXLogin();
                    // loginInit runs inside the lock and only when the instance is first created,
                    // so it runs at most once through this class.
                    VALDARIXConfigure.loginInit();
                }
            }
        }
        return instance;
    }

    /**
     * On failure only msg is forwarded. The numeric code is dropped, so the script side cannot
     * tell failure kinds apart by code.
     */
    public void dbtLogin(final Activity activity) {
         VALDARIXConfigure.login(activity, new LoginDelegate() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                VALDARIXPlug.onLoginSuccessCallback(userInfo.toString(activity));
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                VALDARIXPlug.onLoginFaildCallback(msg);
            }
        });
    }

    /**
     * Returns the current user synchronously as a string, unlike the login methods, which answer
     * through callbacks.
     */
    public String getUserInfo(Activity activity) {
        return VALDARIXConfigure.getUserInfo(activity).toString(activity);
    }

    /**
     * Same shape as dbtLogin, but results go to the switch-login callbacks.
     */
    public void switchLogin(final Activity activity) {
        VALDARIXConfigure.switchLogin(activity, new LoginDelegate() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                VALDARIXPlug.onSwitchLoginSuccessCallback(userInfo.toString(activity));
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                VALDARIXPlug.onSwitchLoginFaildCallback(msg);
            }
        });
    }

    public void overrideUserInfo(final Activity act) {
        VALDARIXConfigure.overrideUserInfo(act);
    }
}
