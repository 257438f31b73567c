/*
 * Abstract base for login implementations of DBTLoginManager. init fills the shared appInfo field
 * once with package, version, channel, device and locale details taken through UserAppHelper. The
 * remaining interface methods do nothing or return null, so subclasses override only the ones
 * their platform needs.
 */
package com.weltaria.common.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;

/**
 * 登录实现类的统一父类
 */

public abstract class DBTLoginManagerCom implements DBTLoginManager {
    /**
     * Public so subclasses and callers can read it after init; it stays null until init has run.
     */
    public AppInfoBean appInfo;

    @Override
    @TargetApi(Build.VERSION_CODES.DONUT)
    public void init( ) {
        // The null check makes repeated init calls keep the first bean, so later values are not
        // re-read.
        if (appInfo == null) {
            appInfo = new AppInfoBean();
            // Both the dbt id and the package field receive the application's package name.
            appInfo.setDbtId(UserAppHelper.curApp().getPackageName());
            appInfo.setPkg(UserAppHelper.curApp().getPackageName());
            appInfo.setFstInstVer(BaseActivityHelper.getInstallVersion(UserAppHelper.curApp()));
            appInfo.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
            appInfo.setChnl(UserAppHelper.getAppChannel());
            appInfo.setOriChnl(UserAppHelper.getUmengChannel());
            appInfo.setAdrId(UserAppHelper.getAndroidId());
            appInfo.setDeviceId(UserAppHelper.getDeviceId(false));
            appInfo.setImei(UserAppHelper.getIMEI());
            // The OS version is stored as the API level in string form, for example "30".
            appInfo.setOsVer("" + Build.VERSION.SDK_INT);
            appInfo.setBrand(Build.BRAND);
            appInfo.setDeviceModel(UserAppHelper.getMode());
            appInfo.setLang(UserAppHelper.getOsLanguage(UserAppHelper.curApp()));

        }
    }

    @Override
    public void overrideUserInfo(Activity act, String channel) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void switchLogin(final Activity act, final LoginConfigBean loginConfigBean, final LoginDelegate delegate) {

    }

    /**
     * Without an override, callers get null here and must handle it.
     */
    @Override
    public UserInfo getCurrentUserInfo(Activity act) {
        return null;
    }

    /**
     * Like getCurrentUserInfo, this returns null unless a subclass overrides it.
     */
    @Override
    public UserInfo getUserInfo(Activity act) {
        return null;
    }

    @Override
    public void login(Activity act, LoginConfigBean loginConfigBean, LoginDelegate delegate) {

    }

}
