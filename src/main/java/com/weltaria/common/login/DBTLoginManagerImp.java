/*
 * Routes a login request. With no login type, it reports the user from DBTPayUtil.getUserInfo as
 * an immediate success. With a type, it resolves the platform's app id, taking the login config
 * first and ShareSDK.xml second, and hands the sign-in to SignInService together with the caller's
 * delegate. Switching login empties the saved login_user_info entry and then runs the same login
 * path.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.text.TextUtils;

import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.pay.DBTPayUtil;
import com.weltaria.third.login.SignInService;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录实现：没有选择登录平台时游客登录，用户保存在 login_user_info 中；
 * 选择了平台（wx、qq...）时交给该平台的登录服务，平台 id 未配置时取 ShareSDK.xml 中的
 */
public class DBTLoginManagerImp extends DBTLoginManagerCom {

    // 登录类型 -> ShareSDK.xml 中的平台名
    private static final Map<String, String> SHARE_SDK_NAMES = new HashMap<String, String>();

    static {
        SHARE_SDK_NAMES.put("wx", "Wechat");
        SHARE_SDK_NAMES.put("qq", "QQ");
        SHARE_SDK_NAMES.put("twitter", "Twitter");
    }

    @Override
    public void login(Activity act, LoginConfigBean loginConfigBean, LoginDelegate delegate) {
        // A null config is treated like an empty type, so it also takes the immediate-success path
        // below; this method never calls onLoginFailed itself.
        String type = loginConfigBean == null ? null : loginConfigBean.getAppLoginType();
        if (TextUtils.isEmpty(type)) {
            delegate.onLoginSuccess(getUserInfo(act));
            return;
        }
        LoginConfigBean.PlatformConfigBean platform = loginConfigBean.getPlatform(type);
        String appId = platform == null ? "" : platform.getId();
        // The type is first mapped to its ShareSDK.xml name, e.g. "qq" becomes "QQ"; for a type
        // outside SHARE_SDK_NAMES the lookup key is null.
        DBTLoginShareConfig share = DBTLoginXmlUtil.getShareSDKInfo(act).get(SHARE_SDK_NAMES.get(type));
        // A configured id wins; e.g. "wx" with no id in the config takes Wechat's appId from
        // ShareSDK.xml. If both sources lack an id, appId stays empty and is still passed to
        // SignInService.
        if (TextUtils.isEmpty(appId) && share != null) {
            appId = share.getAppId();
        }
        SignInService.signIn(act, type, appId, delegate);
    }

    @Override
    public void switchLogin(Activity act, LoginConfigBean loginConfigBean, LoginDelegate delegate) {
        // The saved entry is emptied before the login below runs, so the order of these two lines
        // matters.
        SharedPreferencesUtil.getInstance().setString(act, "login_user_info", "");
        login(act, loginConfigBean, delegate);
    }

    @Override
    public UserInfo getUserInfo(Activity act) {
        return DBTPayUtil.getUserInfo(act);
    }
}
