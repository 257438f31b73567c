/*
 * Adds the server's order number to the shared code and msg.
 */
package com.weltaria.pay;

/**
 * 下单结果：支付服务器的订单号
 */
public class DBTPayNewOrderOut extends DBTNetResultBean {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
