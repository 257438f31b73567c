package com.weltaria.common.newstatistic;

/**
 * What the user-info SDK offers: upload the current user info, send what is stored, stop.
 */
public interface NDUserInfoAPI {
    void flushCurrentUserInfo();

    void flush();

    void stop();
}
