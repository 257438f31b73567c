/*
 * Client-side error codes, each paired with a fixed code string and message.
 */
package com.weltaria.pay;

/**
 * 客户端自己产生的错误码
 */
public enum ErrorCode {
    NET_ERR("-1", "网络错误"),
    SERVER_ERR("-2", "服务器返回数据错误");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
