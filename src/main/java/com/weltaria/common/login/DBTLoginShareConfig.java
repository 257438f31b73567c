/*
 * Holds one platform's app id and key as read from ShareSDK.xml; DBTLoginManagerImp falls back to
 * the id when the login config gives none.
 */
package com.weltaria.common.login;

/**
 * ShareSDK.xml 中一个登录平台的 id 和 key
 */
public class DBTLoginShareConfig {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
