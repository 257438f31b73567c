/*
 * Login contract that callers obtain through DBTClient.getManager(DBTLoginManager.class). Login
 * and switch-login report their outcome to a LoginDelegate, and onActivityResult takes results of
 * activities started during a login.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.content.Intent;

/**
 * 登录管理器，由 DBTClient 提供实现
 */
public interface DBTLoginManager {

    void init();

    void login(Activity act, LoginConfigBean loginConfigBean, LoginDelegate delegate);

    void switchLogin(Activity act, LoginConfigBean loginConfigBean, LoginDelegate delegate);

    UserInfo getUserInfo(Activity act);

    UserInfo getCurrentUserInfo(Activity act);

    void overrideUserInfo(Activity act, String channel);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
