package com.weltaria.common;

/**
 * The game's listener on the privacy consent alert: whether the user agreed or refused.
 */
public interface PrivacyDialogResultDelegate {
    void userAssent();

    void userRefuse();
}
