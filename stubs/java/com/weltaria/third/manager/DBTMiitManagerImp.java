/*
 * Stand-in for the MSA (MIIT) identifier manager (the MSA SDK can't be had here). The OAID comes
 * from the phone vendor's identifier service, which this host doesn't have, so it answers as the
 * SDK does on such a device: no OAID ("").
 */
package com.weltaria.third.manager;

import com.weltaria.common.managers.DBTMiitManager;

public class DBTMiitManagerImp implements DBTMiitManager {
    @Override
    public String getOAID() {
        return "";
    }
}
