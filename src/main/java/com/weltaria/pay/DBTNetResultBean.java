/*
 * Holds the code and msg that every payment server response carries.
 */
package com.weltaria.pay;

/**
 * 支付服务器返回结果的公共部分
 */
public class DBTNetResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
