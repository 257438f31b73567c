package com.weltaria.common.managers;

import android.content.Context;

/**
 * The privacy consent manager (DBTClient.getManager(PrivacyManager.class)): shows the consent
 * alert when needed and keeps the agreement and the permission frequency window.
 */
public interface PrivacyManager {
    void showPrivacy(Context context, PrivacyDelegate delegate);

    boolean isAgreePrivacy();

    void emptyPermissionFrequencyControl();

    void enablePermissionAlert();

    void resetPermissionFrequencyControlStartTime();
}
