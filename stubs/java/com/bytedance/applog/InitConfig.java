/*
 * Stand-in for the start config of Toutiao's AppLog (see com.bytedance.applog.AppLog): the app id
 * and channel the app starts it with.
 */
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }
}
