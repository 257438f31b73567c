package com.weltaria.common.managers;

/**
 * Firebase Remote Config values.
 */
public interface FireconfigManager {
    String getFireConfigValue(String key);
}
