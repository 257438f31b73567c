package com.weltaria.common.managers;

/**
 * Result of GDPRManager's consent dialog.
 */
public interface GDPRDelegate {
    void onComplete(int code, String msg);
}
