/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk;

import android.app.Application;

import com.jd.ad.sdk.widget.JadCustomController;

/** The stand-in serves every app alike and reads no device id. */
public class JadYunSdk {

    public static void init(Application application, JadYunSdkConfig config) {
    }

    public static void setCustomController(JadCustomController controller) {
    }
}
