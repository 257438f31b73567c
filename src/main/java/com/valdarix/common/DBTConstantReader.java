package com.valdarix.common;

import com.weltaria.common.ContantReader;

/**
 * VALDARIXConfigure's door to the game's build constants (DBTConstant); same source as
 * ContantReader. A key that DBTConstant doesn't declare gives the default (getValue: null).
 */
public class DBTConstantReader {

    public static String getValue(String key) {
        return ContantReader.getAdsContantValueString(key, null);
    }

    public static int getAdsContantValueInt(String key, int def) {
        return ContantReader.getAdsContantValueInt(key, def);
    }
}
