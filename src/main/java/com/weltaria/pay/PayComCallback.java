/*
 * Hands a single result of type T back to the caller.
 */
package com.weltaria.pay;

/**
 * 支付流程中的结果回调
 */
public interface PayComCallback<T> {

    void result(T t);
}
