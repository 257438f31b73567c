package com.weltaria.common.utils;

/**
 * Maps a two-letter code to a numeric code, with 999 for anything not listed.
 */
public class CountryCodeUtils {

    private static CountryCode[] g_countyCode = {
            new CountryCode("中国大陆", "cn", 100),
            new CountryCode("中国港澳台", "tw", 101),
            new CountryCode("日本",  "ja", 102),
            new CountryCode("美国",  "us", 103),
            new CountryCode("印度",  "in", 104),
            new CountryCode("巴西",  "br", 105),
            new CountryCode("墨西哥", "mx", 106),
            new CountryCode("韩国",  "kr", 107),
            new CountryCode("法国",  "fr", 108),
            new CountryCode("菲律宾", "ph", 109),
            new CountryCode("塞内加尔", "sn", 110),
            new CountryCode("委内瑞拉", "ve", 111),
            new CountryCode("阿根廷", "ar", 112),
            new CountryCode("喀麦隆", "cm", 113),
            new CountryCode("西班牙", "es", 114),
            new CountryCode("加拿大", "ca", 115),
            new CountryCode("德国", "de", 116),
            new CountryCode("英国", "gb", 117),
            new CountryCode("意大利", "it", 118),
            new CountryCode("其他",  "ot", 999)
    };

    public static int getCountryMCC(String iso){
        for ( CountryCode countryCode : g_countyCode ){
            // Matching is exact and case-sensitive. Null or unlisted input falls through to 999,
            // the same code as the "ot" entry.
            if ( countryCode.iso.equals(iso)){
                return countryCode.mcc;
            }
        }
        return 999;
    }
}
