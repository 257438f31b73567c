/*
 * Forwards an event id and its duration to StatisticHelper's duration statistic, tagged with the
 * current app from UserAppHelper.
 */
package com.weltaria.common.performance;

import com.weltaria.common.UserAppHelper;
import com.tallara.common.statistic.StatisticHelper;

@Deprecated
public class DBTPerformanceEventProxy {
    public static void onEvent(String eventId, int duTime) {
        StatisticHelper.onEventDuration(UserAppHelper.curApp(), eventId, duTime);
    }
}
