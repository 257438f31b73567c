package com.weltaria.pay;

/**
 * 支付服务器请求的回调：code 为 "0" 时 onSuccess，否则 onFailed
 */
public interface DBTNetCallback<T> {

    void onSuccess(T res);

    void onFailed(String erroCode, String errorMsg);
}
