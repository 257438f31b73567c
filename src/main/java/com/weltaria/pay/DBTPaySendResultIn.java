/*
 * Delivery-result report request. Implementing Serializable lets it be stored in a Bundle as a
 * whole. Every field is a String, so all of them serialize without extra work. Its fields are
 * write-only here, and unset fields stay null.
 */
package com.weltaria.pay;

import java.io.Serializable;

/**
 * 发货结果上报请求，失败重试时放在 Bundle 中
 */
public class DBTPaySendResultIn implements Serializable {
    /**
     * Adding a field that is not Serializable would make writing the whole object fail at
     * serialization time.
     */
    private String dbtId;
    private String appId;
    private String orderNo;
    private String status;
    private String platOrderNo;
    private String finishDate;
    private String resMsg;
    private String receipt;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
