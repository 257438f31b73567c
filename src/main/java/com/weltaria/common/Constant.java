/*
 * Mutable static globals: a debug flag, and the app type defaulting to COCOS_GAME_APP.
 */
package com.weltaria.common;

public class Constant {
    public static boolean DEBUGMODE = false;
    public static AppType sAppType = AppType.COCOS_GAME_APP;
}
