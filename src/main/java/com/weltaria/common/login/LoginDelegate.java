/*
 * Receives a login's outcome: either the user, or a failure code and message.
 */
package com.weltaria.common.login;

/**
 * 登录结果回调
 */
public interface LoginDelegate {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int code, String msg);
}
