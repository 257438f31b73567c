package com.weltaria.common.net;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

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

    /**
     * Sends one line to the ad report server: its domain first, its fixed ip when the domain
     * can't be reached. Nothing is read back.
     */
    public static void sendDataByDbtClient(String data, String host, String ip, int port) {
        if (!sendLine(data, host, port)) {
            sendLine(data, ip, port);
        }
    }

    private static boolean sendLine(String data, String host, int port) {
        if (host == null || host.length() == 0) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 10000);
            OutputStream out = socket.getOutputStream();
            out.write((data + "\n").getBytes("UTF-8"));
            out.flush();
            socket.shutdownOutput();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
