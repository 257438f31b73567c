/*
 * Base class for payment-channel implementations. The static lookup goes through DBTClient to the
 * registered implementation. The class keeps shared state: the Activity, the PayItem of the latest
 * order, and an optional callback to the game. newOrderInfo must run before platSucceed, because
 * platSucceed reports the price of the item newOrderInfo loaded. qryPayResult asks the server
 * instead, and ends in either the success callback or payFailed.
 */
package com.weltaria.pay;

import android.app.Activity;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.DBTLogger;

import java.util.List;

/**
 * 渠道支付的统一父类，由 DBTClient 提供渠道的实现。子类在 newOrderInfo 中先调用 super，再向渠道下单、支付：
 * 拿到订单号后交给 payCallback，渠道支付成功时调用 platSucceed，失败时调用 payFailed，
 * 结果不确定时用 qryPayResult 向支付服务器查询
 */
public abstract class PayManagerCom {
    protected static final String TAG = "DBT-PayManager";

    public interface NewOrderInfoCallback {
        void startNewOrderCallback(String orderId);

        void platSucceedCallback(String orderId);

        void payFailedCallback(String orderId, String errorMsg);
    }

    public interface GetFailedOrdersByPlatCallback {
        void getFailedOrdersCallback(List<DBTPayQryFixOrderOut.FixOrder> orders);
    }

    public interface SubscriptionResultCallback {
        void getSubscriptionResultCallBack(String productId, String orderId, int status, String msg);
    }

    protected Activity act;
    /**
     * Starts as an empty item, so the price is 0 until newOrderInfo runs.
     */
    protected PayItem payItem = new PayItem();
    private NewOrderInfoCallback newOrderInfoCallback;

    /**
     * 渠道标识，随订单上报
     */
    public static String getPlatKeyStatic() {
        // Looks the implementation up on every call and returns that subclass's key.
        return DBTClient.getManager(PayManagerCom.class).getPlatKey();
    }

    public String getPlatKey() {
        // Subclasses override this; the base returns an empty key.
        return "";
    }

    public void setContext(Activity act) {
        this.act = act;
    }

    public void setNewOrderInfoCallback(NewOrderInfoCallback callback) {
        newOrderInfoCallback = callback;
    }

    public void newOrderInfo(String productID, String ext, PayComCallback<String> payCallback) {
        // Replaces the shared item, so platSucceed uses the price of the most recent order. The
        // payCallback is not used by the base.
        payItem = PayConfigUtil.getInstance().getPayItem(productID);
    }

    /**
     * 渠道支付成功：上报支付服务器（失败时重试）并通知游戏
     */
    public void platSucceed(String orderId, String platOrderId) {
        DBTLogger.LogD(TAG, "platSucceed orderId:" + orderId + " platOrderId:" + platOrderId);
        // No result callback is passed, so the outcome of this report does not come back to this
        // class.
        DBTPayUtil.upPayStatus(orderId, "1", platOrderId, "", "", payItem.getPrice(), "", null);
        // The game callback is optional; with none set, the report is still made.
        if (newOrderInfoCallback != null) {
            newOrderInfoCallback.platSucceedCallback(orderId);
        }
    }

    public void payFailed(String orderId, String errorMsg) {
        DBTLogger.LogD(TAG, "payFailed orderId:" + orderId + " " + errorMsg);
        if (newOrderInfoCallback != null) {
            newOrderInfoCallback.payFailedCallback(orderId, errorMsg);
        }
    }

    /**
     * 向支付服务器查询订单是否已支付，未支付按失败通知游戏
     */
    protected void qryPayResult(final String orderNo) {
        DBTPayUtil.qryPayStatus(orderNo, new DBTNetCallback<DBTPayQryStatusOut>() {
            @Override
            public void onSuccess(DBTPayQryStatusOut res) {
                // Unpaid also covers an order number the response does not list.
                if (!res.isPaid(orderNo)) {
                    payFailed(orderNo, "unpaid");
                } else if (newOrderInfoCallback != null) {
                    newOrderInfoCallback.platSucceedCallback(orderNo);
                }
            }

            @Override
            public void onFailed(String erroCode, String errorMsg) {
                // The code is appended in brackets; for example, erroCode "-1" and errorMsg "x"
                // give "x(-1)".
                payFailed(orderNo, errorMsg + "(" + erroCode + ")");
            }
        });
    }

    public abstract boolean isNeedRestore();

    public void getSubscriptionResult(String pProductID, String pProductKey, SubscriptionResultCallback subscriptionResultCallback) {
        // The base only logs and never calls the callback.
        DBTLogger.LogD(TAG, "getSubscriptionResult " + pProductID + " " + pProductKey);
    }
}
