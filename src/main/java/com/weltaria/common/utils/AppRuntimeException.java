package com.weltaria.common.utils;

/**
 * An error of the app's own checks (an unsupported device, ...).
 */
public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
