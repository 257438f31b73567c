/*
 * Stand-in for the Baidu mobile ads SDK (com.baidu.mobads, com.baidu.mobad.feeds), which can't be
 * had here: only the members the adapters call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);

    void onAdFailed(String reason);

    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdSwitch();
}
