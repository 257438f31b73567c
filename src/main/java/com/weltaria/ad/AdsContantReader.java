package com.weltaria.ad;

import com.weltaria.common.ContantReader;

/**
 * The ad part's door to the game's build constants; same source as ContantReader.
 */
public class AdsContantReader {

    public static int getAdsContantValueInt(String key, int def) {
        return ContantReader.getAdsContantValueInt(key, def);
    }

    public static boolean getAdsContantValueBool(String key, boolean def) {
        return ContantReader.getAdsContantValueBool(key, def);
    }

    public static String getAdsContantValueString(String key, Object def) {
        return ContantReader.getAdsContantValueString(key, def);
    }
}
