/*
 * Wraps DBTNetUtil.post so that a failed request is sent again after a minute, up to a given
 * number of retries. The class is a singleton, and its Handler is created on the first postDelay
 * call. On a failure with retries left, the type and callback go into the message object, and the
 * bean, URL, action and remaining count go into a Bundle. handleMessage unpacks these and calls
 * postDelay again with the count lowered by one. The caller's callback hears the first success, or
 * a single failure once no retries are left; failures before that are not reported.
 */
package com.weltaria.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weltaria.common.utils.DBTLogger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

/**
 *
 * 失败重试机制
 */

public class DBTRetryNetUtil {

    private static final DBTRetryNetUtil instance = new DBTRetryNetUtil();
    /**
     * Created lazily with Handler's no-argument constructor, so it binds to the Looper of the
     * thread that first calls postDelay, and all later retries are delivered on that thread.
     */
    private MyHandler handler;
    public static DBTRetryNetUtil getInstance() {
        return instance;
    }

    private DBTRetryNetUtil() {
    }

    /**
     * 请求失败时每隔一分钟重试
     * @param delayTimes 重试次数
     */
    public <T extends DBTNetResultBean> void postDelay(Object requestBean, final String baseUrl, final String action, final Type type, final int delayTimes, final DBTNetCallback<T> callback){
        DBTLogger.LogD("DBT-Net","handler:"+handler);
        if(handler == null){
            handler = new MyHandler(instance);
        }
        DBTLogger.LogD("DBT-Net","postDelay---baseUrl:"+baseUrl+",action:"+action+",delayTimes:"+delayTimes);
        DBTNetUtil.post(requestBean,baseUrl, action, type,new DBTNetCallback<T>() {
            @Override
            public void onSuccess(T res) {
                DBTLogger.LogD("DBT-Net","postDelay---success---baseUrl:"+baseUrl+",action:"+action+",delayTimes:"+delayTimes);
                if(callback != null){
                    callback.onSuccess(res);
                }
            }

            @Override
            public void onFailed(String erroCode, String errorMsg) {
                // delayTimes counts the retries left. A start of 10 schedules retries with 9, 8
                // and so on, and the failure is passed on only when an attempt fails with 0 left.
                if(delayTimes >0){
                    Message msg = Message.obtain();
                    msg.what = 0xABC;
                    // Type and callback cannot go into a Bundle, so they ride in msg.obj as a
                    // two-element array, with the type first.
                    msg.obj = new Object[]{type, callback};
                    Bundle bundle  = new Bundle();
                    // The request bean must implement Serializable; otherwise this cast throws
                    // ClassCastException inside the failure callback.
                    bundle.putSerializable("bean", (Serializable) requestBean);
                    bundle.putString("baseUrl",baseUrl);
                    bundle.putString("action",action);
                    bundle.putInt("delayTimes",delayTimes-1);
                    msg.setData(bundle);
                    // The next attempt starts one minute (60000 ms) after this failure.
                    handler.sendMessageDelayed(msg,60*1000);
                }
                else {
                    if(callback != null){
                        callback.onFailed(erroCode, errorMsg);
                    }
                }
            }
        });
    }

    private static class MyHandler extends Handler{

        /**
         * Because the singleton is held by a static field, get() keeps returning it while the
         * class is loaded.
         */
        private WeakReference<DBTRetryNetUtil> weakReference ;

        public MyHandler(DBTRetryNetUtil instance) {
            weakReference =  new WeakReference<DBTRetryNetUtil>(instance);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // 0xABC marks the retry messages sent by postDelay; other messages are ignored.
            if(msg.what == 0xABC){
                Object[] objs = (Object[]) msg.obj;
                Type type = (Type) objs[0];
                DBTNetCallback callback = (DBTNetCallback) objs[1];
                Bundle data = msg.getData();
                Object bean = data.getSerializable("bean");
                String baseUrl = data.getString("baseUrl");
                String action =  data.getString("action");
                int delayTimes = data.getInt("delayTimes");
                DBTRetryNetUtil instance = weakReference.get();
                if(instance == null){
                    DBTLogger.LogD("DBT-Net","instance is null");
                    return;
                }
                // The retry uses the raw callback type, and the remaining count was already
                // lowered when the message was built.
                instance.postDelay(bean,baseUrl,action,type, delayTimes,callback);
            }
        }
    }

}
