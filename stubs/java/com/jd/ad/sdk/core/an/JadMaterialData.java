/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk.core.an;

import java.util.Collections;
import java.util.List;

import adstandin.Placeholder;

/** Native ad data made from the request. */
public class JadMaterialData {
    private final String placementId;

    JadMaterialData(String placementId) {
        this.placementId = placementId;
    }

    public String getAdTitle() {
        return "JD ad " + placementId;
    }

    public String getAdDescription() {
        return "Placeholder of the JD stand-in";
    }

    public String getAdResource() {
        return "JD";
    }

    public List<String> getAdImages() {
        return Collections.singletonList(Placeholder.imageUrl("jad.jd.example"));
    }
}
