/*
 * Carries login settings for each platform (wx, qq, twitter, facebook and a platform slot) as
 * PlatformConfigBean id and key pairs, plus a login type string. The flat accessors such as
 * getWx_appId read and write through the nested beans. getPlatform(String) picks the bean for a
 * login type.
 */
package com.weltaria.common.login;

public class LoginConfigBean {
    /**
     * All platform fields start null. The flat accessors and toString dereference wx, qq and
     * twitter, so those beans must be set before the accessors are used.
     */
    private PlatformConfigBean wx;
    private PlatformConfigBean qq;
    private PlatformConfigBean twitter;
    private PlatformConfigBean platform;
    private PlatformConfigBean facebook;
    private String appLoginType;

    public String getAppLoginType() {
        return appLoginType;
    }

    public void setAppLoginType(String appLoginType) {
        this.appLoginType = appLoginType;
    }

    public void setFacebook(PlatformConfigBean facebook) {
        this.facebook = facebook;
    }

    public PlatformConfigBean getFacebook() {
        return facebook;
    }

    public static class PlatformConfigBean{
        /**
         * id and key default to "" rather than null, so a bean made with the no-argument
         * constructor yields empty strings.
         */
        private String id = "";
        private String key = "";
        /**
         * Defaults to false; the two-argument constructor keeps this default by delegating with
         * false.
         */
        private boolean forceLogin = false; //强制登录

        public PlatformConfigBean() {
        }

        public PlatformConfigBean(String id, String key) {
            this(id, key, false);
        }

        public PlatformConfigBean(String id, String key, boolean forceLogin) {
            this.id = id;
            this.key = key;
            this.forceLogin = forceLogin;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public boolean isForceLogin() {
            return forceLogin;
        }

        public void setForceLogin(boolean forceLogin) {
            this.forceLogin = forceLogin;
        }

        @Override
        public String toString() {
            return "PlatformConfigBean{" +
                    "id='" + id + '\'' +
                    ", key='" + key + '\'' +
                    ", forceLogin=" + forceLogin +
                    '}';
        }
    }

    public PlatformConfigBean getWx() {
        return wx;
    }

    public PlatformConfigBean getQq() {
        return qq;
    }

    public PlatformConfigBean getTwitter() {
        return twitter;
    }

    public PlatformConfigBean getPlatform() {
        return platform;
    }

    public void setWx(PlatformConfigBean wx) {
        this.wx = wx;
    }

    public void setQq(PlatformConfigBean qq) {
        this.qq = qq;
    }

    public void setTwitter(PlatformConfigBean twitter) {
        this.twitter = twitter;
    }

    public String getWx_appId() {
        return wx.id;
    }

    /**
     * Writes into the existing wx object rather than replacing it, so every holder of that same
     * PlatformConfigBean sees the change. The other flat setters work the same way.
     */
    public void setWx_appId(String wx_appId) {
        this.wx.id = wx_appId;
    }

    public String getWx_appSecret() {
        return wx.key;
    }

    public void setWx_appSecret(String wx_appSecret) {
        this.wx.key = wx_appSecret;
    }

    public String getQq_appId() {
        return qq.id;
    }

    public void setQq_appId(String qq_appId) {
        this.qq.id = qq_appId;
    }

    public String getQq_appKey() {
        return qq.key;
    }

    public void setQq_appKey(String qq_appKey) {
        this.qq.key = qq_appKey;
    }

    public String getTwitter_consumer_key() {
        return twitter.id;
    }

    public void setTwitter_consumer_key(String twitter_consumer_key) {
        this.twitter.id = twitter_consumer_key;
    }

    public String getTwitter_consumer_secret() {
        return twitter.key;
    }

    public void setTwitter_consumer_secret(String twitter_consumer_secret) {
        this.twitter.key = twitter_consumer_secret;
    }

    /**
     * "wx" selects wx and "qq" selects qq; any other value, including null or "twitter", selects
     * facebook. Example: getPlatform("twitter") returns the facebook bean.
     */
    public PlatformConfigBean getPlatform(String loginType) {
        PlatformConfigBean ret;
        if ("wx".equals(loginType)) {
            ret = getWx();
        } else if ("qq".equals(loginType)) {
            ret = getQq();
        }else {
            ret = getFacebook();
        }
        return ret;
    }

    /**
     * Prints ids and keys of wx, qq and twitter directly, so all three must be set. The platform
     * bean is printed through its own toString, or as "null". facebook and appLoginType are not
     * included.
     */
    @Override
    public String toString() {
        return "LoginConfigBean{" +
                "wx_appId='" + wx.id+ '\'' +
                ", wx_appSecret='" + wx.key + '\'' +
                ", qq_appId='" + qq.id + '\'' +
                ", qq_appKey='" + qq.key + '\'' +
                ", twitter_consumer_key='" + twitter.id + '\'' +
                ", twitter_consumer_secret='" + twitter.key + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }
}
