/*
 * Reports whether the app channel from ChannelUtil contains the lowercase substring huawei; a null
 * channel gives false.
 */
package com.lorlatra.common.dbtprivacy;

import com.weltaria.common.utils.ChannelUtil;

public class PrivacySwitcher {

    /**
     * @return 是否是华为渠道
     */
    public static boolean isHuaweiChannel(){
        String channel= ChannelUtil.instance().getAppChannel();
        if (channel != null && channel.contains("huawei")){
            return true;
        }
        return false;
    }
}
