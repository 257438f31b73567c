package com.weltaria.common.managers;

/**
 * Toutiao (Ocean Engine) analytics.
 */
public interface ToutiaoAnalyticsManager {
    /** Reports the user's registration by the given method. */
    void setRegister(String method, boolean isSuccess);
}
