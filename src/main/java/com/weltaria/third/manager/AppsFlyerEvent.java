/*
 * Decides whether to send a one-time "tt_register" event through AppsFlyerCommon, and sends it.
 * Each trigger method passes a fixed code from 1 to 7 to checkTTRegisterEvent. That check allows
 * the send only for an install-version user, only while the "AF_TT_REGISTER" preference is not yet
 * 1, and only when the code equals tt_register_type. onEventTTRegisterToAF then sends the event
 * and sets that preference to 1, so every later check returns false.
 */
package com.weltaria.third.manager;

import android.content.Context;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

public class AppsFlyerEvent {

    /**
     * Selects which trigger code may send the event. With the default of 0, every trigger method
     * is refused, because codes 1 to 7 never equal 0.
     */
    public static int tt_register_type = 0;
    /***
     * 检查是否需要上报 tt_register 事件
     * @return 需要上报时返回 true
     */
    public static boolean checkTTRegisterEvent(int type) {
        if(!BaseActivityHelper.isInstallVersion(UserApp.curApp())) {
            logD("老用户不上报 tt_register 事件");
            // 1. 不是新用户不上报
            return false;
        }
        if(UserApp.getSharePrefParamIntValue("AF_TT_REGISTER", 0) == 1) {
            logD("已经上报过 tt_register 事件，不再上报");
            // 2. 已经上报过不再上报
            return false;
        }
        if(type == 0) {
            logD("该APP不需要上报 tt_register 事件");
            return false;
        }
        if(type != tt_register_type) {
            logD("触发时机不符合要求不需要上报 tt_register 事件");
            return false;
        }
        logD("没有上报过 tt_register 事件,继续上报");
        // 3. 是第一次安装上报一次
        return true;
    }

    /****
     *  游戏时长到10分钟
     * @param context
     */
    public static void onEventTTRegisterToAFByTime10(Context context) {
        boolean isNeed = checkTTRegisterEvent(1);
        if(isNeed) {
            logD("游戏时长到10分钟上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    /****
     *  游戏时长到40分钟
     * @param context
     */
    public static void onEventTTRegisterToAFByTime40(Context context) {
        boolean isNeed = checkTTRegisterEvent(2);
        if(isNeed) {
            logD("游戏时长到40分钟上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    /****
     * 插屏广告点击
     * @param context
     */
    public static void onEventTTRegisterToAFByAdInters(Context context) {
        boolean isNeed = checkTTRegisterEvent(3);
        if(isNeed) {
            logD("插屏点击上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    /****
     * 激励视频播放完成一次
     * @param context
     */
    public static void onEventTTRegisterToAFByAdVideo(Context context) {
        boolean isNeed = checkTTRegisterEvent(4);
        if(isNeed) {
            logD("激励视频播放完成一次上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    /***
     * 次日留存day2_start完成上报
     * @param context
     */
    public static void onEventTTRegisterToAFByDay2(Context context) {
        boolean isNeed = checkTTRegisterEvent(5);
        if(isNeed) {
            logD("次日留存day2_start完成上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    /***
     * 次日留存day3_start完成上报
     * @param context
     */
    public static void onEventTTRegisterToAFByDay3(Context context) {
        boolean isNeed = checkTTRegisterEvent(6);
        if(isNeed) {
            logD("次日留存day3_start完成上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    /***
     * 初始化完成上报
     * @param context
     */
    public static void onEventTTRegisterToAFByInit(Context context) {
        boolean isNeed = checkTTRegisterEvent(7);
        if(isNeed) {
            logD("初始化完成上报事件");
            onEventTTRegisterToAF(context);
        }
    }

    /**
     * Sends without a check of its own and stores the flag after the call, so calling it directly
     * skips the gate but still blocks every later trigger.
     */
    public static void onEventTTRegisterToAF(Context context) {
        AppsFlyerCommon.getInstance().onEvent(context, "tt_register");
        logD("AF上报tt_register事件成功");
        UserApp.setSharePrefParamIntValue("AF_TT_REGISTER", 1);
    }

    public static void log(String message) {
        AppsFlyerCommon.log(message);
    }

    public static void logD(String message) {
        AppsFlyerCommon.logD(message);
    }

    protected static void logFB(String message) { AppsFlyerCommon.logFB(message); }
}
