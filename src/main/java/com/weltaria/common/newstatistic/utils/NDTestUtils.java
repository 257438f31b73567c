/*
 * Reports a "testEvent" through the NDStatisticsAgent singleton, either with the given properties
 * or after adding a "testType" entry to them.
 */
package com.weltaria.common.newstatistic.utils;

import com.weltaria.common.newstatistic.NDStatisticsAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class NDTestUtils {
    /**
     * The put changes the caller's own JSONObject; if it throws, the stack trace is printed and no
     * event is tracked.
     */
    public static void reportTestEventWithType(String testType,JSONObject properties) {
        try {
            properties.put("testType", testType);
            NDStatisticsAgent.getInstance().track("testEvent", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportTestEventWithProperties(JSONObject properties) {
        NDStatisticsAgent.getInstance().track("testEvent", properties);
    }
}
