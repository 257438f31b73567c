package com.valdarix.common.utils;

/**
 * The attribution values a game hands in itself (VALDARIXConfigure.setAFUid/setAFChannel), used
 * instead of the app's own channel in the box mode (constant isJJLDMode).
 */
public class AFInfoUtils {
    private static AFInfoUtils instance;
    private String afUid = "";
    private String afChannel = "";

    public static synchronized AFInfoUtils getInstance() {
        if (instance == null) {
            instance = new AFInfoUtils();
        }
        return instance;
    }

    public void setAfUid(String afUid) {
        this.afUid = afUid;
    }

    public void setAfChannel(String afChannel) {
        this.afChannel = afChannel;
    }

    public String getAfChannel() {
        return afChannel;
    }
}
