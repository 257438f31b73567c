package com.weltaria.common;

/**
 * How the SDK is embedded: a game started by UserApp and the act.v2 launcher, or a host app's own
 * Application that calls VALDARIXConfigure.initSDK.
 */
public enum AppType {
    COCOS_GAME_APP("cocos"),
    SDK("sdk");

    public final String name;

    AppType(String name) {
        this.name = name;
    }
}
