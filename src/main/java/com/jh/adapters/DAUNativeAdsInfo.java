/*
 * Holds one native ad's content map and forwards the view's show, click and remove events to the
 * listener set by the adapter; events are dropped while the listener is null.
 */
package com.jh.adapters;

import android.view.View;

import java.util.HashMap;

public class DAUNativeAdsInfo {
    private HashMap<String,Object> content;
    private DAUNativeAdsInfoListener listener;

    public DAUNativeAdsInfo(DAUNativeAdsInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Returns "" when no content map is set or the key is missing or maps to null; otherwise
     * returns the value's toString.
     */
    public String getContentValue(String key) {
        String value = "";
        if (content != null) {
            Object obj = content.get(key);
            if (obj != null) {
                value = obj.toString();
            }

        }
        return value;
    }

    public void setContent(HashMap<String, Object> content) {
        this.content = content;
    }

    public HashMap<String, Object> getContent() {
        return content;
    }

    public void setListener(DAUNativeAdsInfoListener listener) {
        this.listener = listener;
    }

    public void attachAdView(View view){
        if(listener!=null){
            listener.onShowNativeAd(view);
        }
    }

    public void onClickAd(View view){
        if(listener!=null){
            listener.onClickNativeAd(view);
        }
    }

    public void onRemoveAd(View view){
        if(listener!=null){
            listener.onRemoveNativeAd(view);
        }
    }

    public interface DAUNativeAdsInfoListener{

        void onShowNativeAd(View view);

        void onClickNativeAd(View view);

        void onRemoveNativeAd(View view);

    }

}
