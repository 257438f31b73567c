/*
 * Payment-result report request. It implements Serializable so it can be stored in a Bundle. It
 * mixes String fields with a float amount.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * 支付结果上报请求，失败重试时放在 Bundle 中
 */
public class DBTPayUpResultIn implements Serializable {
    private String dbtId;
    private String orderNo;
    private String payStatus;
    private String payDate;
    private String platOrderNo;
    private String resMsg;
    private String receipt;
    /**
     * Defaults to 0.0 when setAmount is not called. Being a float, it can round decimal amounts.
     */
    private float amount;
    /**
     * Stored as given; nothing here checks it against a currency list.
     */
    private String currency;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
