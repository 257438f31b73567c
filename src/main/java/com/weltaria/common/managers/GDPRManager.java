package com.weltaria.common.managers;

import android.app.Activity;

/**
 * GDPR: whether the user is in the European Economic Area (or where is unknown), and the consent
 * dialog the game shows at start or from its settings.
 */
public interface GDPRManager {
    boolean locationInEeaOrUnknown();

    void showGDPRInApp(Activity act, GDPRDelegate delegate);

    void showGDPRInLuncher(Activity act, GDPRDelegate delegate);
}
