package com.weltaria.third.manager;

import com.bytedance.applog.AppLog;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;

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
}
