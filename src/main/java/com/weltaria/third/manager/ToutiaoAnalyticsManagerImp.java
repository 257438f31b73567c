package com.weltaria.third.manager;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;
import com.weltaria.common.utils.UnionIdUtils;

import org.json.JSONObject;

/**
 * Toutiao (Ocean Engine) analytics over AppLog.
 */
public class ToutiaoAnalyticsManagerImp implements ToutiaoAnalyticsManager {
    private static final String TAG = "DBT-ToutiaoAnalytics";

    @Override
    public void setRegister(String method, boolean isSuccess) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", method);
            params.put("is_success", isSuccess ? "yes" : "no");
            AppLog.onEventV3("register", params);
        } catch (Exception e) {
            UserAppHelper.LogE(TAG, "register: " + e);
        }
    }

    /**
     * Starts AppLog with the Toutiao app id kept by UnionIdUtils and the app's channel.
     */
    @Override
    public void initSDK(Context ctx, boolean delayReport) {
        AppLog.init(ctx, new InitConfig(String.valueOf(UnionIdUtils.getToutiaoId(ctx)), UserAppHelper.getAppChannelStatic()));
    }

    @Override
    public void onResume(Activity act) {
        AppLog.onResume(act);
    }

    @Override
    public void onPause(Activity act) {
        AppLog.onPause(act);
    }

    @Override
    public void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        try {
            JSONObject params = new JSONObject();
            params.put("content_type", contentType);
            params.put("content_name", contentName);
            params.put("content_id", contentId);
            params.put("content_num", contentNumber);
            params.put("payment_channel", paymentChannel);
            params.put("currency", currency);
            params.put("is_success", isSuccess ? "yes" : "no");
            params.put("currency_amount", currencyAmount);
            AppLog.onEventV3("purchase", params);
        } catch (Exception e) {
            UserAppHelper.LogE(TAG, "purchase: " + e);
        }
    }

    @Override
    public void onEventOnLineTime(Long liveTimS, int DTIME) {
        try {
            JSONObject params = new JSONObject();
            params.put("online_time", liveTimS);
            AppLog.onEventV3("online_time", params);
        } catch (Exception e) {
            UserAppHelper.LogE(TAG, "online time: " + e);
        }
    }
}
