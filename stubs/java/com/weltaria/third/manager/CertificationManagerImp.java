/*
 * Stand-in for the real-name certification SDK of China builds (the maker's own SDK, which can't be
 * had here). It certifies no one and shows nothing of its own.
 */
package com.weltaria.third.manager;

import android.app.Activity;

import com.weltaria.common.ContantReader;
import com.weltaria.common.managers.CertificationManager;
import com.weltaria.common.utils.DBTLogger;

/**
 * Real-name certification: the build constant isDisplayCertificationDemo says what shows. 0 and 2
 * show nothing (the online switch decides); 1 (the real-name demo) and 3 (the anti-addiction
 * demo) are pages of the maker's certification SDK, which this build doesn't have.
 */
public class CertificationManagerImp implements CertificationManager {
    private static final String TAG = "DBT-CertificationManager";

    @Override
    public void startCheck(Activity act) {
        int mode = ContantReader.getAdsContantValueInt("isDisplayCertificationDemo", 0);
        if (mode == 1 || mode == 3) {
            DBTLogger.LogE(TAG, "startCheck: certification demo " + mode + " needs the certification SDK, not in this build");
        } else {
            DBTLogger.LogD(TAG, "startCheck: isDisplayCertificationDemo " + mode + ", nothing shown");
        }
    }
}
