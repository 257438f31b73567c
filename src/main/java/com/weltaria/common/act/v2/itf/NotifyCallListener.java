package com.weltaria.common.act.v2.itf;

/**
 * Runs the host Activity's own super call for a forwarded callback and returns its result.
 */
public interface NotifyCallListener<T> {
    T onCall();
}
