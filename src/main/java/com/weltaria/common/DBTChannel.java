package com.weltaria.common;

/**
 * The names of the distribution channels (manifest meta-data UMENG_CHANNEL) the SDK treats apart.
 */
public class DBTChannel {
    public static String OPPO = "oppo";
}
