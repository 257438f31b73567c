/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk;

import android.app.Application;

import com.jd.ad.sdk.widget.JadCustomController;

import adstandin.Placeholder;

/** The stand-in serves every app alike, once initialised with its app id, and reads no device id. */
public class JadYunSdk {

    public static void init(Application application, JadYunSdkConfig config) {
        Placeholder.init("JD", config.appId);
    }

    public static void setCustomController(JadCustomController controller) {
    }
}
