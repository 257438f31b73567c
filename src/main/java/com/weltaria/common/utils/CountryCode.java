package com.weltaria.common.utils;

/**
 * One row of CountryCodeUtils' table: a region's name, its two-letter code and its numeric code.
 */
public class CountryCode {
    public String name;
    public String iso;
    public int mcc;

    public CountryCode(String name, String iso, int mcc) {
        this.name = name;
        this.iso = iso;
        this.mcc = mcc;
    }
}
