package com.weltaria.common.anr;

import java.util.LinkedList;

/**
 * Stands in for QueuedWork's finisher list (API 26 and up): finishers are still added to and
 * removed from the original list, but waitToFinish polls nothing, so the main thread doesn't wait
 * for pending SharedPreferences writes on pause and stop.
 */
public class LinkedListProxy<T> extends LinkedList<T> {
    private final LinkedList<T> finishers;

    public LinkedListProxy(LinkedList<T> finishers) {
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
