package com.tallara.common.statistic;

/**
 * The statistics server answered, but did not accept the data.
 */
public class ServiceUnavailableException extends Exception {
    public ServiceUnavailableException(String message) {
        super(message);
    }
}
