/*
 * Completes purchases locally. Each new order gets a random UUID as its ID, after the parent's
 * newOrderInfo has run. That ID goes to the caller's callback first and then to platSucceed as
 * both arguments. Restore is reported as never needed, and subscription queries answer with fixed
 * values after the parent's handling.
 */
package com.weltaria.ad;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.pay.PayComCallback;
import com.weltaria.pay.PayManagerCom;

import java.util.UUID;

public class PayManagerTest extends PayManagerCom {

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor leaves
     * getInstance as the only way to obtain one.
     */
    private static PayManagerTest instance = null;

    public static PayManagerTest getInstance() {
        if (instance == null) {
            instance = new PayManagerTest();
        }
        return instance;
    }

    private PayManagerTest() {
        DBTLogger.LogD("DBT-PayManager" , "PayManager初始化");
    }

    @Override
    public void newOrderInfo(final String productID, String ext, PayComCallback<String> payCallback) {
        DBTLogger.LogD("DBT-PayManager" , "newOrderInfo，产品skuId :" + productID + " 附加信息ext:" + ext);
        super.newOrderInfo(productID, ext, payCallback);

        String tempOrderID = UUID.randomUUID().toString();

        payCallback.result(tempOrderID);
        platSucceed(tempOrderID, tempOrderID);
    }

    @Override
    public boolean isNeedRestore() {
        return false;
    }

    @Override
    public void getSubscriptionResult(String pProductID, String pProductKey, SubscriptionResultCallback subscriptionResultCallback){
        super.getSubscriptionResult(pProductID, pProductKey, subscriptionResultCallback);
        subscriptionResultCallback.getSubscriptionResultCallBack(pProductID, "123456", 0, "");
    }

}
