/*
 * A thread factory whose counter gives each new thread of the pool a distinct numbered name.
 */
package com.weltaria.common.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread of a pool "<name>-<n>".
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    /**
     * Atomic so concurrent calls never share a number: "net" gives "net-1", then "net-2".
     */
    private final AtomicInteger count = new AtomicInteger(1);

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + count.getAndIncrement());
    }
}
