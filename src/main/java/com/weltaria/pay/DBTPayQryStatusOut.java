/*
 * Status query response; it answers whether a given order number is marked paid.
 */
package com.weltaria.pay;

import java.util.List;

/**
 * 订单状态查询结果：每个订单的支付状态，"1" 为已支付
 */
public class DBTPayQryStatusOut extends DBTNetResultBean {
    private List<OrderStatus> orders;

    public boolean isPaid(String orderNo) {
        if (orders != null) {
            for (OrderStatus order : orders) {
                // The first entry with a matching number decides the answer. orderNo must be
                // non-null, because equals is called on it.
                if (orderNo.equals(order.orderNo)) {
                    return "1".equals(order.payStatus);
                }
            }
        }
        // Returns false both for a missing list and for an order number that is absent from it.
        return false;
    }

    public static class OrderStatus {
        private String orderNo;
        private String payStatus;
    }
}
