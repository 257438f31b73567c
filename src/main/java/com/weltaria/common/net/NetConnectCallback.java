/*
 * Receives true when the network check found a connection, and false otherwise.
 */
package com.weltaria.common.net;

/**
 * Answer of NetworkManager.isConnectingNetAsy.
 */
public interface NetConnectCallback {
    void onResult(boolean connected);
}
