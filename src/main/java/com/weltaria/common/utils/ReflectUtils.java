/*
 * A small chainable wrapper that looks up static fields on a class loaded by name and reads or
 * writes them through reflection.
 */
package com.weltaria.common.utils;

import java.lang.reflect.Field;

/**
 * Reflection over a class's static fields: reflect(className).field(name).get() reads one,
 * field(name, value) writes one (private or final ones too).
 */
public class ReflectUtils {
    private final Class<?> type;
    /**
     * The value read by field(name); null for the wrapper that reflect() returns.
     */
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) throws ClassNotFoundException {
        return new ReflectUtils(Class.forName(className), null);
    }

    public ReflectUtils field(String name) throws ReflectiveOperationException {
        // The value is read with a null receiver, so only static fields work; a chained field()
        // still looks on the same class, not on the value's class.
        return new ReflectUtils(type, getField(name).get(null));
    }

    public ReflectUtils field(String name, Object value) throws ReflectiveOperationException {
        getField(name).set(null, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // The cast is unchecked: a wrong T fails with ClassCastException where the caller uses the
        // value.
        return (T) object;
    }

    private Field getField(String name) throws ReflectiveOperationException {
        // Only fields declared on this class itself are found, not inherited ones; otherwise
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
