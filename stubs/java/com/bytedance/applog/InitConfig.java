/*
 * Stand-in for the start config of Toutiao's AppLog (see com.bytedance.applog.AppLog): made from the
 * app id and channel the app starts it with, which the stand-in doesn't use.
 */
package com.bytedance.applog;

public class InitConfig {

    public InitConfig(String aid, String channel) {
    }
}
