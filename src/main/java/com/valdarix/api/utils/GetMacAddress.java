/*
 * Formats the hardware address of the interface named wlan0 as colon-separated upper-case hex; for
 * example, bytes 0x0A and 0x1B become "0A:1B". Every other outcome gives an empty string.
 */
package com.valdarix.api.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备 wlan0 网卡的 MAC 地址，取不到时为空字符串
 */
public class GetMacAddress {

	public static String getMac(Context ctx) {
		try {
			// The first wlan0 found decides the result: a null address returns at once, and no
			// other interface is tried.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac == null) {
					return "";
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// %02X pads to two digits and prints a negative byte unsigned, so -1 becomes
					// FF.
					sb.append(String.format("%02X", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			Logger.LogD("GetMacAddress", "getMac e : " + e.getMessage());
		}
		return "";
	}
}
