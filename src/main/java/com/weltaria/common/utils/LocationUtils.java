/*
 * Reads the AppLocation and AppLocationEEA settings to classify the build region: value 1 is
 * foreign and 0 is China. EEA needs foreign plus AppLocationEEA, which defaults to true.
 */
package com.weltaria.common.utils;

import com.weltaria.common.ContantReader;

public class LocationUtils {

    /**
     * 本地配置是海外版
     */
    public static boolean isLocalConfigInForeign() {
        return ContantReader.getAdsContantValueInt("AppLocation",0)==1 ;
    }

    /**
     * 本地配置是国内版
     */
    public static boolean isLocalConfigInChina() {
        return  ContantReader.getAdsContantValueInt("AppLocation",0)==0;
    }

    /**
     * 欧盟
     */
    public static boolean isLocalConfigInEEA(){
        boolean inEEA = ContantReader.getAdsContantValueBool("AppLocationEEA",true);
        return isLocalConfigInForeign() && inEEA;
    }
}
