package com.weltaria.common.newstatistic;

/**
 * Thrown instead of only logging when the config asks for exceptions on misuse.
 */
public class NDDebugException extends RuntimeException {
    public NDDebugException(String message) {
        super(message);
    }
}
