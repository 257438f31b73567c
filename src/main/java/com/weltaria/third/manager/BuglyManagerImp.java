package com.weltaria.third.manager;

import com.tencent.bugly.crashreport.CrashReport;
import com.weltaria.common.managers.BuglyManager;

/**
 * Bugly crash reporting: hands the exceptions the SDK caught to Bugly's CrashReport.
 */
public class BuglyManagerImp implements BuglyManager {
    @Override
    public void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }
}
