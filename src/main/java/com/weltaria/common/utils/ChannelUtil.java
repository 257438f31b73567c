package com.weltaria.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.weltaria.common.UserAppHelper;

/**
 * The package's channel attributes, read once from the manifest meta-data (CHNL_FLAG, CHNL_COUNTRY,
 * CHNL_AZB, CHNL_AB) and kept; an absent one is "".
 */
public class ChannelUtil {
    private static ChannelUtil instance;
    private Bundle metaData;

    public static synchronized ChannelUtil instance() {
        if (instance == null) {
            instance = new ChannelUtil();
        }
        return instance;
    }

    private synchronized String getCached(String key) {
        if (metaData == null) {
            try {
                ApplicationInfo info = UserAppHelper.curApp().getPackageManager().getApplicationInfo(
                        UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData == null ? new Bundle() : info.metaData;
            } catch (Exception e) {
                return "";
            }
        }
        return TypeUtil.ObjectToString(metaData.get(key));
    }

    public String getCachedCHNL_FLAG() {
        return getCached("CHNL_FLAG");
    }

    public String getCachedCHNL_COUNTRY() {
        return getCached("CHNL_COUNTRY");
    }

    public String getCachedCHNL_AZB() {
        return getCached("CHNL_AZB");
    }

    public String getCachedCHNL_AB() {
        return getCached("CHNL_AB");
    }

    // The store channel of the package (manifest meta-data UMENG_CHANNEL).
    public String getUmengChannel() {
        return getCached("UMENG_CHANNEL");
    }

    public String getAppChannel() {
        return getUmengChannel();
    }

    // The country the package is built for (CHNL_COUNTRY), e.g. "cn" for a China build.
    public String getChannelLocal() {
        return getCachedCHNL_COUNTRY();
    }

    // The ad A/B group of the package (CHNL_AB): 0 for A, 1 for B, -1 when there is none.
    public int getAdChannelId() {
        return TypeUtil.ObjectToIntDef(getCachedCHNL_AB(), -1);
    }
}
