package com.weltaria.common.managers;

import android.app.Activity;

/**
 * Real-name certification of China builds, started from the game's main Activity.
 */
public interface CertificationManager {
    void startCheck(Activity act);
}
