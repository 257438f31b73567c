/*
 * Lists fix orders, each with its order number and product id.
 */
package com.weltaria.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * 补单列表：已支付还没有发货的订单
 */
public class DBTPayQryFixOrderOut extends DBTNetResultBean {
    private List<FixOrder> orders;

    public List<FixOrder> getOrders() {
        // Never returns null: a missing list becomes a fresh empty list, so callers can loop
        // without a null check.
        return orders == null ? new ArrayList<FixOrder>() : orders;
    }

    public static class FixOrder {
        private String orderNo;
        private String prodId;

        public String getOrderNo() {
            return orderNo;
        }

        public String getProdId() {
            return prodId;
        }
    }
}
