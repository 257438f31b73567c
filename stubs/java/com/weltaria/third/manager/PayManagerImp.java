/*
 * Stand-in for the channel's billing (the store's pay SDK can't be had here). Like a channel's pay
 * manager it creates each order on the pay server; the store itself is not reached and never takes
 * a payment, so the order's state is asked of the pay server, which answers unpaid unless a pay
 * result for it was uploaded.
 */
package com.weltaria.third.manager;

import com.weltaria.pay.DBTNetCallback;
import com.weltaria.pay.DBTPayNewOrderOut;
import com.weltaria.pay.DBTPayUtil;
import com.weltaria.pay.PayComCallback;
import com.weltaria.pay.PayManagerCom;

public class PayManagerImp extends PayManagerCom {

    @Override
    public String getPlatKey() {
        return "standin";
    }

    @Override
    public void newOrderInfo(String productID, String ext, final PayComCallback<String> payCallback) {
        super.newOrderInfo(productID, ext, payCallback);
        DBTPayUtil.newOrder(act, payItem.getSku(), payItem.getName(), payItem.getDesc(), payItem.getPrice(),
                getPlatKey(), ext, new DBTNetCallback<DBTPayNewOrderOut>() {
                    @Override
                    public void onSuccess(DBTPayNewOrderOut res) {
                        payCallback.result(res.getOrderNo());
                        qryPayResult(res.getOrderNo());
                    }

                    @Override
                    public void onFailed(String erroCode, String errorMsg) {
                        payFailed("", errorMsg + "(" + erroCode + ")");
                    }
                });
    }

    @Override
    public boolean isNeedRestore() {
        return false;
    }
}
