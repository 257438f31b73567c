/*
 * Stand-in for the Toutiao analytics manager (the Toutiao AppLog SDK can't be had here): each event
 * is written to the log instead of being uploaded.
 */
package com.weltaria.third.manager;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;

public class ToutiaoAnalyticsManagerImp implements ToutiaoAnalyticsManager {
    @Override
    public void setRegister(String method, boolean isSuccess) {
        UserAppHelper.LogD("DBT-Toutiao", "register method:" + method + ", success:" + isSuccess);
    }
}
