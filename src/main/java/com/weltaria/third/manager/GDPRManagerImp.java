package com.weltaria.third.manager;

import com.weltaria.common.managers.GDPRManager;
import com.weltaria.common.utils.LocationUtils;

/**
 * GDPR: the app's location comes from its build config (LocationUtils).
 */
public class GDPRManagerImp implements GDPRManager {
    @Override
    public boolean locationInEeaOrUnknown() {
        return LocationUtils.isLocalConfigInEEA();
    }
}
