/*
 * A singleton that forwards purchases to VALDARIXConfigure and reports every stage of an order as
 * JSON to one callback, onPayResultCallback. The code field tells the stages apart: 0 when an
 * order is created, 1 on platform success, and -1 on failure, which also carries errorMsg.
 * Confirming an order and handling activity results are passed straight through to
 * VALDARIXConfigure.
 */
package com.valdarix.plug.js;

import android.content.Intent;

import com.valdarix.common.VALDARIXConfigure;
import com.google.gson.Gson;
import com.weltaria.pay.PayManagerCom;

import java.util.HashMap;

public class VALDARIXPay {
    private static String TAG = VALDARIXPay.class.getSimpleName();
    private static VALDARIXPay instance = null;
    private static Object lock = new Object(); // 同步锁


    // 单例模式
    public static VALDARIXPay getInstance() {
        if (instance == null) {
            synchronized (lock.getClass()) {
                if(instance == null){
                    instance = new VALDARIXPay();
                }
            }
        }
        return instance;
    }

    /**
     * A single purchase can produce more than one callback. Each callback carries orderId, so the
     * script side can match stages to the order, for example {"orderId":id,"code":0} followed
     * later by code 1 or -1.
     */
    public void buyProduct(String productID, String ext) {
        HashMap<String, Object> methodRe = new HashMap<String, Object>();
        VALDARIXConfigure.buyProduct(productID, ext, new PayManagerCom.NewOrderInfoCallback() {
            @Override
            public void startNewOrderCallback(String orderId) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("orderId", orderId);
                // Code 0 marks that the order was created, not that payment succeeded.
                hashMap.put("code", 0);
                VALDARIXPlug.onPayResultCallback(getJsonString(hashMap));

            }

            @Override
            public void platSucceedCallback(String orderId) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("orderId", orderId);
                hashMap.put("code", 1);
                VALDARIXPlug.onPayResultCallback(getJsonString(hashMap));
            }

            @Override
            public void payFailedCallback(String orderId, String errorMsg) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("orderId", orderId);
                hashMap.put("code", -1);
                hashMap.put("errorMsg", errorMsg);
                VALDARIXPlug.onPayResultCallback(getJsonString(hashMap));
            }
        });
    }

    /**
     * Passes the order id to VALDARIXConfigure.notifyProductResult.
     */
    public void notifyProductResult(String orderId) {
        VALDARIXConfigure.notifyProductResult(orderId);
    }

    public void onDestory() {

    }

    /*

    for pay sdk
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded whatever the request code is; VALDARIXConfigure decides which results belong
        // to payment.
        VALDARIXConfigure.onActivityResult(requestCode, resultCode, data);
    }
    private String getJsonString(HashMap<String, Object> hashMap){
        Gson gson = new Gson();
        return gson.toJson(hashMap);
    }


}
