package com.weltaria.common.net;

import android.content.Context;

/**
 * Network checks for the SDK's own requests.
 */
public class NetUtil {

    public static boolean isConnect(Context ctx) {
        return NetworkManager.getInstance().isConnect(ctx);
    }

    public static boolean isConnectingNet(Context ctx) {
        return NetworkManager.getInstance().isConnectingNet(ctx);
    }
}
