/*
 * Collects device facts once into a map and turns the current connection into a small number. The
 * single instance is made on the first getInstance and keeps the application context. The map is
 * filled in the constructor, so the carrier name is the one read at that moment, while
 * getNetworkType reads the connection again on each call.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The device facts the statistics send: maker, brand, model, OS version, carrier and the network
 * in use.
 */
public class SystemInformation {
    private static SystemInformation sInstance;
    private final Context mContext;
    private final Map<String, Object> mDeviceInfo = new HashMap<>();

    private SystemInformation(Context context) {
        // The application context keeps the singleton from holding on to an Activity passed in.
        mContext = context.getApplicationContext();
        mDeviceInfo.put("_mfr", Build.MANUFACTURER);
        mDeviceInfo.put("_brand", Build.BRAND);
        mDeviceInfo.put("_dev_model", Build.MODEL);
        mDeviceInfo.put("_os_ver", Build.VERSION.RELEASE);
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the carrier is an empty string, not null.
        mDeviceInfo.put("_carrier", tm == null ? "" : tm.getNetworkOperatorName());
    }

    public static synchronized SystemInformation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SystemInformation(context);
        }
        return sInstance;
    }

    public Map<String, Object> getDeviceInfo() {
        // The same mutable map is returned on every call, so a change made by one caller is seen
        // by all later callers.
        return mDeviceInfo;
    }

    /**
     * 0 no network (or unknown), 1 Wi-Fi, 2, 3, 4, 5 the mobile network's generation.
     */
    public int getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as none.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            // Any connected type other than mobile gives 1.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return 1;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return 5;
                // Mobile subtypes not listed above, such as UMTS or HSPA, give 3; for example,
                // NETWORK_TYPE_LTE gives 4 and NETWORK_TYPE_EDGE gives 2.
                default:
                    return 3;
            }
        } catch (SecurityException e) {
            return 0;
        }
    }
}
