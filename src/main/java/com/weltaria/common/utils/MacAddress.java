/*
 * Walks the device's network interfaces, picks the one named wlan0 that has a hardware address and
 * formats that address as colon-separated upper-case hex; any error is logged and gives "".
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * The device's Wi-Fi MAC address ("AA:BB:CC:DD:EE:FF"), read from the network interface wlan0; ""
 * when there is none.
 */
public class MacAddress {

    public static String getMac(Context ctx) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces other than wlan0 (any case), and a wlan0 without a hardware address,
                // are skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || nif.getHardwareAddress() == null) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : nif.getHardwareAddress()) {
                    // A colon goes before every byte but the first, so bytes 0x0A, 0xFF give
                    // "0A:FF".
                    mac.append(mac.length() == 0 ? "" : ":").append(String.format(Locale.ENGLISH, "%02X", b & 0xff));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            DBTLogger.LogE("MacAddress", "getMac: " + e);
        }
        return "";
    }
}
