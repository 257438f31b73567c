/*
 * Status query request; it is write-only here, and unset fields stay null.
 */
package com.weltaria.pay;

/**
 * 订单状态查询请求，orderNos 为订单号
 */
public class DBTPayQryStatusIn {
    private String dbtId;
    private String appId;
    private String orderNos;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }
}
