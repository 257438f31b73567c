/*
 * Plain holder for a child channel's ad settings; toString prints every field except timesLimit.
 */
package com.jh.config;

/**
 * @desc ADMOB渠道配置
 */
public class DAUAdmobChildConfig {
    
    public String adzId = "";

    public int adzType = -1;

    public int adzUnionType = 0;

    public String timesLimit = "0,0,0,0";

    public int platformId = 0;

    public int pPlatId = 0;
    
    public DAUAdmobChildConfig() {
    }

    @Override
    public String toString() {
        return String.format("adzId=%s, adzType=%s, adzUnionType=%s, platformId=%s, pPlatId=%s",
                adzId, adzType, adzUnionType, platformId, pPlatId);
    }
}
