/*
 * Forwards the game's purchase calls to the channel's PayManagerCom, shared through one lazily
 * created instance. A purchase checks the product's sku in PayConfigUtil, registers the game's
 * callback and starts the order. Delivery reports and fix-order queries go through DBTPayUtil.
 * fixOrders links the two reporting paths: the query fills it, and the delivery notice removes an
 * order from it to choose which report to send. act is null until setContext runs.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.pay.DBTNetCallback;
import com.weltaria.pay.DBTPayQryFixOrderOut;
import com.weltaria.pay.DBTPayUtil;
import com.weltaria.pay.PayComCallback;
import com.weltaria.pay.PayConfigUtil;
import com.weltaria.pay.PayManagerCom;

import java.util.HashSet;
import java.util.Set;

/**
 * 游戏调用支付的入口：商品取自 payConfig.json，下单和支付交给渠道的 PayManagerCom，
 * 发货结果和补单走支付服务器
 */
public class PayManagerTemplate {
    private static final String TAG = "DBT-PayManagerTemplate";
    private static PayManagerTemplate instance;
    private final PayManagerCom payManager = DBTClient.getManager(PayManagerCom.class);
    private Activity act;
    // 最近一次查到的补单，游戏发货后上报补发结果
    private final Set<String> fixOrders = new HashSet<String>();

    public static synchronized PayManagerTemplate getInstance() {
        if (instance == null) {
            instance = new PayManagerTemplate();
        }
        return instance;
    }

    public void setContext(Activity act) {
        this.act = act;
        payManager.setContext(act);
    }

    public static void newOrderInfoByGameStatic(String productID, String cpOrderNo, final PayManagerCom.NewOrderInfoCallback callBackInfo) {
        DBTLogger.LogD(TAG, "newOrderInfoByGame productID:" + productID + " cpOrderNo:" + cpOrderNo);
        // A product whose sku is null or empty fails at once through payFailedCallback, with an
        // empty first argument, before any order is created.
        if (TextUtils.isEmpty(PayConfigUtil.getInstance().getPayItem(productID).getSku())) {
            callBackInfo.payFailedCallback("", "payConfig.json 中没有商品 " + productID);
            return;
        }
        PayManagerCom payManager = getInstance().payManager;
        // The callback is registered before newOrderInfo is called, so the manager already holds
        // it when the order begins.
        payManager.setNewOrderInfoCallback(callBackInfo);
        payManager.newOrderInfo(productID, cpOrderNo, new PayComCallback<String>() {
            @Override
            public void result(String orderId) {
                callBackInfo.startNewOrderCallback(orderId);
            }
        });
    }

    /**
     * 游戏发货后通知：补单上报补发结果，其他订单上报发货结果（失败时重试）
     */
    public static void buySuccessCallBackFormUserStatic(String orderNo) {
        DBTLogger.LogD(TAG, "buySuccessCallBackFormUser orderNo:" + orderNo);
        // Set.remove returns true only for an order number still in fixOrders, so such an order
        // gets one upResendResult. A repeat call for it, or any other order, sends upSendStatus.
        if (getInstance().fixOrders.remove(orderNo)) {
            DBTPayUtil.upResendResult(orderNo, "1", "", null);
        } else {
            DBTPayUtil.upSendStatus(orderNo, "1", "", "", "", null);
        }
    }

    /**
     * 查询已支付未发货的订单；查询失败时返回空列表
     */
    public static void getFailedOrdersByPlatStatic(final PayManagerCom.GetFailedOrdersByPlatCallback callback) {
        DBTPayUtil.queryFixOrder(getInstance().act, new DBTNetCallback<DBTPayQryFixOrderOut>() {
            @Override
            public void onSuccess(DBTPayQryFixOrderOut res) {
                // Numbers are added without clearing earlier ones, so they stay until delivery
                // removes them, and the HashSet drops duplicates.
                for (DBTPayQryFixOrderOut.FixOrder order : res.getOrders()) {
                    getInstance().fixOrders.add(order.getOrderNo());
                }
                callback.getFailedOrdersCallback(res.getOrders());
            }

            @Override
            public void onFailed(String erroCode, String errorMsg) {
                // On failure, fixOrders is left unchanged and the callback gets the orders of a
                // fresh, unfilled DBTPayQryFixOrderOut.
                callback.getFailedOrdersCallback(new DBTPayQryFixOrderOut().getOrders());
            }
        });
    }

    /**
     * 渠道没有自己的退出界面，由游戏显示
     */
    public boolean supportExit() {
        return false;
    }

    public void exit(Activity act) {
        // finish closes only the given Activity.
        act.finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DBTLogger.LogD(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
    }

    public void jumpLeisureSubject() {
        DBTLogger.LogD(TAG, "jumpLeisureSubject: 渠道没有休闲专区");
    }
}
