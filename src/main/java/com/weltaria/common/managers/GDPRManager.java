package com.weltaria.common.managers;

/**
 * GDPR: whether the user is in the European Economic Area (or where is unknown).
 */
public interface GDPRManager {
    boolean locationInEeaOrUnknown();
}
