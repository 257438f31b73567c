package com.weltaria.common.managers;

/**
 * Result of PrivacyManager.showPrivacy: 1 agreed or nothing to show, 0 refused, -1 nothing shown
 * inside the permission frequency window.
 */
public interface PrivacyDelegate {
    void onComplete(int code, String msg);
}
