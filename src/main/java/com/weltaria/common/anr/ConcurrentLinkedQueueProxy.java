package com.weltaria.common.anr;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands in for QueuedWork's finisher queue (below API 26): finishers are still added to and
 * removed from the original queue, but waitToFinish polls nothing, so the main thread doesn't wait
 * for pending SharedPreferences writes on pause and stop.
 */
public class ConcurrentLinkedQueueProxy<T> extends ConcurrentLinkedQueue<T> {
    private final ConcurrentLinkedQueue<T> finishers;

    public ConcurrentLinkedQueueProxy(ConcurrentLinkedQueue<T> finishers) {
        this.finishers = finishers;
    }

    @Override
    public boolean add(T t) {
        return finishers.add(t);
    }

    @Override
    public boolean remove(Object o) {
        return finishers.remove(o);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public T poll() {
        return null;
    }
}
