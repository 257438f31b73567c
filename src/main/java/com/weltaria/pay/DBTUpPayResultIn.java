/*
 * Re-delivery result report request. It is not Serializable, unlike the other two report requests.
 * Its five String fields are write-only here.
 */
package com.weltaria.pay;

/**
 * 补发结果上报请求
 */
public class DBTUpPayResultIn {
    private String dbtId;
    private String appId;
    private String orderNo;
    private String result;
    private String failMsg;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
